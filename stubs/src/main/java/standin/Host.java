// Stand-in for the game client's start and the Fabric loader: it loads the mods on the classpath
// as the loader does, starts on the title screen with the session from its arguments, and reads
// the commands of README.md, one a line.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_412;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_639;
import net.minecraft.class_642;

public final class Host {
    private final class_310 client;
    private final PrintStream out;

    public Host(class_310 client, PrintStream out) {
        this.client = client;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        class_320 session = new class_320(options.get("--username"),
                UUID.fromString(options.getOrDefault("--uuid", UUID.randomUUID().toString())), options.get("--accessToken"));
        Host host = new Host(new class_310(session, new GameServer(System.out)), System.out);
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!host.command(line.trim())) {
                    break;
                }
            } catch (RuntimeException exception) {
                System.out.println("error: " + exception);
            }
        }
        System.exit(0);
    }

    public void start() throws Exception {
        ClassLoader loader = Host.class.getClassLoader();
        List<JsonObject> mods = new ArrayList<>();
        // Fabric Loader also reads each mod's "depends" and "environment" fields and refuses to
        // launch when a dependency is missing, but this stub loads every fabric.mod.json on the
        // classpath without checking either field.
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            mods.add(read(url));
        }
        // Every mod's mixins are in place before any entrypoint runs.
        for (JsonObject mod : mods) {
            // Fabric allows a "mixins" entry to be an object with "config" and "environment" keys,
            // but this stub reads each entry as a plain string, so such an object fails at
            // getAsString.
            for (JsonElement config : array(mod, "mixins")) {
                JsonObject mixins = read(loader.getResource(config.getAsString()));
                for (String side : List.of("mixins", "client")) {
                    for (JsonElement name : array(mixins, side)) {
                        Mixins.load(Class.forName(mixins.get("package").getAsString() + "." + name.getAsString()));
                    }
                }
            }
        }
        // Fabric Loader runs every mod's "main" entrypoints before the "client" ones and accepts
        // object entries with an adapter, but this stub runs only "client" entries and only as
        // class names.
        for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            for (JsonElement entrypoint : entrypoints == null ? new JsonArray() : array(entrypoints, "client")) {
                ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
        client.method_1507(new class_442());
    }

    /** Runs one command; false on quit. */
    public boolean command(String line) throws InterruptedException {
        String[] words = line.split(" ", 2);
        String argument = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "" -> {
            }
            case "screen" -> screen();
            case "click" -> click(argument);
            case "connect" -> class_412.method_36877(client.screen(), client, class_639.parse(argument), new class_642(), false, null);
            case "tick" -> tick(argument.isEmpty() ? 1 : Integer.parseInt(argument));
            case "share" -> share(argument.split(" +"));
            case "disconnect" -> client.disconnect();
            case "quit" -> {
                return false;
            }
            default -> out.println("unknown command: " + words[0]);
        }
        return true;
    }

    private void screen() {
        class_437 screen = client.screen();
        if (screen == null) {
            out.println("(in game)");
            return;
        }
        class_332 context = new class_332();
        screen.method_25394(context, 0, 0, 0);
        context.lines().forEach(out::println);
    }

    private void click(String label) {
        class_437 screen = client.screen();
        for (class_339 widget : screen == null ? List.<class_339>of() : List.copyOf(screen.children())) {
            if (widget.field_22763 && widget.message().string().equals(label)) {
                widget.onPress();
                return;
            }
        }
        out.println("no active button: " + label);
    }

    private void tick(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                Thread.sleep(50);
            }
            client.tick();
        }
    }

    /** Reads an ObjectShare entry as another mod would: a supplier's value, or a predicate's test. */
    private void share(String[] args) {
        Object value = FabricLoader.getInstance().getObjectShare().get(args[0]);
        if (args.length > 1) {
            out.println(((IntPredicate) value).test(Integer.parseInt(args[1])));
        } else if (value instanceof IntSupplier supplier) {
            out.println(supplier.getAsInt());
        } else if (value instanceof LongSupplier supplier) {
            out.println(supplier.getAsLong());
        } else if (value instanceof BooleanSupplier supplier) {
            out.println(supplier.getAsBoolean());
        } else {
            out.println(value);
        }
    }

    private static JsonObject read(URL url) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static JsonArray array(JsonObject object, String key) {
        return object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
    }
}
