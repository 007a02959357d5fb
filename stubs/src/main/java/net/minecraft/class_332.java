// Stand-in for the game's DrawContext (class_332). A renderer is not rebuilt: it keeps the texts
// drawn, with their rows, so that the stand-in host can print a screen top to bottom.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class class_332 {
    private record Line(int y, String text) {
    }

    private final List<Line> lines = new ArrayList<>();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        text(y, text.string());
    }

    public void text(int y, String text) {
        lines.add(new Line(y, text));
    }

    public List<String> lines() {
        return lines.stream().sorted(Comparator.comparingInt(Line::y)).map(Line::text).toList();
    }
}
