// Stand-in for the game's ClickableWidget (class_339): a label, its row and the active flag.
package net.minecraft;

public abstract class class_339 {
    public boolean field_22763 = true;
    protected final class_2561 message;
    protected final int y;

    protected class_339(class_2561 message, int y) {
        this.message = message;
        this.y = y;
    }

    public class_2561 message() {
        return message;
    }

    public abstract void onPress();

    public void render(class_332 context) {
        context.text(y, "[" + message.string() + "]" + (field_22763 ? "" : " (inactive)"));
    }
}
