// Stand-in for the Fabric loader: only the shared object map that mods publish to.
package net.fabricmc.loader.api;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final ObjectShare objectShare = new ObjectShare();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public ObjectShare getObjectShare() {
        return objectShare;
    }
}
