/*
 * Paged menu that loads the player's characters through CharacterApi.fetch, lists five per page as
 * buttons, and stores a clicked one in CharacterSelection before handing it to the onSelected
 * callback. The init hook builds widgets and starts one fetch. The async result is applied back
 * through the client's execute. Every change to loading, error, characters or page is followed by
 * rebuildWidgets, which clears and re-adds all buttons for the current state. The render method
 * reads the same fields to draw the status text, so both stay in the same loading, error or list
 * view.
 */
package dev.telrono.scharacter.client.screen;

import dev.telrono.scharacter.client.ScharacterClient;
import dev.telrono.scharacter.client.api.CharacterApi;
import dev.telrono.scharacter.client.model.CharacterInfo;
import dev.telrono.scharacter.client.state.CharacterSelection;

import java.util.List;
import java.util.concurrent.CompletionException;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class CharacterSelectScreen extends class_437 {

    /**
     * Page size. With rows starting at y=64 and advancing 30 each, a full page leaves y at 214, so
     * the pager row sits at 218.
     */
    private static final int CHARACTERS_PER_PAGE = 5;

    private final class_437 parent;
    private final Consumer<CharacterInfo> onSelected;

    /**
     * Starts empty so paging and rendering work before the first response. It is replaced on each
     * successful fetch and emptied on failure.
     */
    private List<CharacterInfo> characters = List.of();
    private int availableSlots;
    /**
     * Zero-based page index. rebuildWidgets clamps it against the current list size.
     */
    private int page;
    private boolean loading;
    /**
     * Set once a fetch has been attempted, so a repeated init only rebuilds widgets without
     * sending another request. Retry and refresh bypass it by calling requestCharacters directly.
     */
    private boolean requestStarted;
    /**
     * Non-null only after a failed fetch. It switches both the widget layout and the drawn text
     * into the error view.
     */
    private String error;

    public CharacterSelectScreen(class_437 parent, Consumer<CharacterInfo> onSelected) {
        super(class_2561.method_43470("Выбор персонажа"));
        this.parent = parent;
        this.onSelected = onSelected;
    }

    @Override
    protected void method_25426() {
        // Init can run more than once for the same screen: widgets are rebuilt every time, but the
        // fetch starts only while requestStarted is false.
        rebuildWidgets();
        if (!requestStarted) {
            requestCharacters();
        }
    }

    private void requestCharacters() {
        // Without a client there is nothing to fetch with or to post the result to. requestStarted
        // then stays false, so a later init tries again.
        if (this.field_22787 == null) {
            return;
        }

        this.requestStarted = true;
        this.loading = true;
        this.error = null;
        // Rebuild immediately so the screen drops to the back-only layout while the request is
        // pending.
        rebuildWidgets();

        CharacterApi.fetch(this.field_22787).whenComplete((result, throwable) -> {
            if (this.field_22787 == null) {
                return;
            }

            // The completion callback may run on another thread, so all field and widget changes
            // are posted through execute rather than done in place.
            this.field_22787.execute(() -> {
                loading = false;

                if (throwable != null) {
                    characters = List.of();
                    error = makeErrorMessage(throwable);
                    rebuildWidgets();
                    return;
                }

                characters = result.characters();
                availableSlots = result.availableSlots();
                // A freshly loaded list always opens on the first page.
                page = 0;
                error = null;
                rebuildWidgets();
            });
        });
    }

    /**
     * Unwraps nested CompletionException layers to report the underlying failure. For example, a
     * CompletionException wrapping an exception with the message "timeout" yields "timeout"; a
     * cause with a null or blank message yields its simple class name instead.
     */
    private String makeErrorMessage(Throwable throwable) {
        Throwable current = throwable;

        while (current instanceof CompletionException
                && current.getCause() != null) {
            current = current.getCause();
        }

        String message = current.getMessage();
        if (message == null || message.isBlank()) {
            return current.getClass().getSimpleName();
        }

        return message;
    }

    /**
     * Clears all widgets, then adds only those for the current state. While loading, that is a
     * single back button; on error, retry and back; otherwise the current page of character
     * buttons, the pager if needed, and refresh and back.
     */
    private void rebuildWidgets() {
        this.method_37067();

        int centerX = this.field_22789 / 2;

        if (loading) {
            addBackButton();
            return;
        }

        if (error != null) {
            this.method_37063(class_4185.method_46430(
                    class_2561.method_43470("Повторить"),
                    button -> requestCharacters()
            ).method_46434(centerX - 102, this.field_22790 - 32, 100, 20).method_46431());

            this.method_37063(class_4185.method_46430(
                    class_2561.method_43470("Назад"),
                    button -> method_25419()
            ).method_46434(centerX + 2, this.field_22790 - 32, 100, 20).method_46431());

            return;
        }

        // Ceiling division with a floor of one page: 0 or 5 characters give 1 page, 6 give 2, and
        // 11 give 3.
        int pageCount = Math.max(1, (characters.size() + CHARACTERS_PER_PAGE - 1) / CHARACTERS_PER_PAGE);

        // Keeps page valid after a refresh shrinks the list. For example, page 2 with only 6
        // characters becomes page 1.
        if (page >= pageCount) {
            page = pageCount - 1;
        }

        if (page < 0) {
            page = 0;
        }

        int start = page * CHARACTERS_PER_PAGE;
        // The last page may be short: with 11 characters, page 2 shows only index 10.
        int end = Math.min(start + CHARACTERS_PER_PAGE, characters.size());

        int buttonWidth = 240;
        int buttonHeight = 24;
        int x = centerX - buttonWidth / 2;
        int y = 64;

        CharacterInfo selected = CharacterSelection.get();

        for (int i = start; i < end; i++) {
            CharacterInfo character = characters.get(i);

            // The match is by uuid, so the check mark still appears after a refresh returns new
            // objects for the same character.
            boolean isSelected = selected != null && selected.uuid().equals(character.uuid());
            String label = isSelected ? "✓ " + character.name() : character.name();

            // Clicking a row does not close this screen; what happens next is left to onSelected.
            this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(label),
                    button -> selectCharacter(character)
            ).method_46434(x, y, buttonWidth, buttonHeight).method_46431());

            y += 30;
        }

        if (pageCount > 1) {
            class_4185 previous = this.method_37063(class_4185.method_46430(
                    class_2561.method_43470("<"),
                    button -> {
                        page--;
                        rebuildWidgets();
                    }
            ).method_46434(centerX - 52, y + 4, 48, 20).method_46431());

            // This flag is true only when an earlier page exists, and the next button's flag only
            // when a later one does. The clamp above corrects page in any case.
            previous.field_22763 = page > 0;

            class_4185 next = this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(">"),
                    button -> {
                        page++;
                        rebuildWidgets();
                    }
            ).method_46434(centerX + 4, y + 4, 48, 20).method_46431());

            next.field_22763 = page < pageCount - 1;
        }

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Обновить"),
                button -> requestCharacters()
        ).method_46434(centerX - 102, this.field_22790 - 32, 100, 20).method_46431());

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Назад"),
                button -> method_25419()
        ).method_46434(centerX + 2, this.field_22790 - 32, 100, 20).method_46431());
    }

    /**
     * A lone back button centred at center - 50 for its width of 100. It is used while a request
     * is pending, when retry and refresh are not offered.
     */
    private void addBackButton() {
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Назад"),
                button -> method_25419()
        ).method_46434(this.field_22789 / 2 - 50, this.field_22790 - 32, 100, 20).method_46431());
    }

    /**
     * The selection is stored before the callback runs, so a callback that reconnects (as in
     * ConnectScreenMixin) already sees hasSelected() as true.
     */
    private void selectCharacter(CharacterInfo character) {
        CharacterSelection.select(character);

        ScharacterClient.LOGGER.info(
                "Selected character: {} ({})",
                character.name(),
                character.uuid()
        );

        onSelected.accept(character);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        // Translucent black fill over the whole screen, drawn before super draws the widgets.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0000000);

        super.method_25394(context, mouseX, mouseY, deltaTicks);

        context.method_27534(
                this.field_22793,
                class_2561.method_43470("Выбор персонажа"),
                this.field_22789 / 2,
                24,
                0xFFFFFF
        );

        // The loading and error views return early, so the count and selection lines appear only
        // once a list has loaded.
        if (loading) {
            context.method_27534(
                    this.field_22793,
                    class_2561.method_43470("Загрузка персонажей..."),
                    this.field_22789 / 2,
                    46,
                    0xAAAAAA
            );
            return;
        }

        if (error != null) {
            context.method_27534(
                    this.field_22793,
                    class_2561.method_43470("Ошибка: " + error),
                    this.field_22789 / 2,
                    52,
                    0xFF5555
            );
            return;
        }

        // availableSlots keeps its last value after a failed fetch, but this line is not drawn in
        // that state.
        context.method_27534(
                this.field_22793,
                class_2561.method_43470("Персонажей: " + characters.size() + " / " + availableSlots),
                this.field_22789 / 2,
                44,
                0xAAAAAA
        );

        CharacterInfo selected = CharacterSelection.get();

        if (selected != null) {
            context.method_27534(
                    this.field_22793,
                    class_2561.method_43470("Выбран: " + selected.name()),
                    this.field_22789 / 2,
                    this.field_22790 - 50,
                    0x55FF55
            );
        }
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
