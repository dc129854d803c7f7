/*
 * Stand-in for skin-support (skin.support.SkinCompatManager), which no registry here serves.
 * Skins are not rebuilt: it records the skin in force (getCurSkinName, for a run or a test).
 */
package skin.support;

public class SkinCompatManager {
    private static final SkinCompatManager INSTANCE = new SkinCompatManager();
    private String skinName = "";

    public static SkinCompatManager getInstance() {
        return INSTANCE;
    }

    public void loadSkin(String skinName, int strategy) {
        this.skinName = skinName;
    }

    public void restoreDefaultTheme() {
        skinName = "";
    }

    /** The skin in force; "" for the default theme. */
    public String getCurSkinName() {
        return skinName;
    }
}
