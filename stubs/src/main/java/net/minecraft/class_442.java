// Stand-in for the game's TitleScreen (class_442): its own buttons are left out.
package net.minecraft;

public class class_442 extends class_437 {
    public class_442() {
        super(class_2561.method_43470("Title screen"));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        super.method_25394(context, mouseX, mouseY, deltaTicks);
        context.method_27534(field_22793, title, field_22789 / 2, 0, 0xFFFFFF);
    }
}
