// Stand-in for the game's ButtonWidget (class_4185): a widget that runs its action when pressed.
package net.minecraft;

public class class_4185 extends class_339 {
    private final PressAction action;

    private class_4185(class_2561 message, int y, PressAction action) {
        super(message, y);
        this.action = action;
    }

    public static Builder method_46430(class_2561 message, PressAction action) {
        return new Builder(message, action);
    }

    @Override
    public void onPress() {
        action.onPress(this);
    }

    public interface PressAction {
        void onPress(class_4185 button);
    }

    public static final class Builder {
        private final class_2561 message;
        private final PressAction action;
        private int y;

        private Builder(class_2561 message, PressAction action) {
            this.message = message;
            this.action = action;
        }

        /**
         * Keeps only y, unlike the game's builder, which also sets x, width and height.
         */
        public Builder method_46434(int x, int y, int width, int height) {
            this.y = y;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(message, y, action);
        }
    }
}
