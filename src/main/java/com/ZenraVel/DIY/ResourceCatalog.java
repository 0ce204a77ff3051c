/*
 * Static tables shared by every editor instance. The per-slot lists fill the grids, the label and
 * function-name arrays give each slot index its tab text and page function, and the offset and
 * colour tables hold the live choice that grids mark, taps overwrite and the page's init receives.
 * Slot indices run from 0 to 15 in the order of categoryLabels: hair, hair colour, face, skin,
 * eyes, brows, mouth, nose, ears, glasses, clothes, beard, hat, earrings, blush, background.
 */
package com.ZenraVel.DIY;

/**
 * The editor's tables. The lists are per slot: item n of a slot's picture (or colour) list matches
 * item n of its value list, which holds what is sent to the page. The per-gender tables take the
 * gender (0 male, 1 female) first and the slot index second.
 */
public class ResourceCatalog {

    /**
     * A slot's picture and value lists must keep the same length and order, since one grid
     * position indexes both.
     */
    static Integer[] maleHairPictures = {R.drawable.hair_male_1, R.drawable.hair_male_2, R.drawable.hair_male_3};
    static Integer[] femaleHairPictures = {R.drawable.hair_female_1, R.drawable.hair_female_2, R.drawable.hair_female_3};
    /**
     * Male hair at offset 2 sends 3, as in setHair(3); the female list sends 11 to 13 instead.
     */
    static Integer[] maleHairValues = {1, 2, 3};
    static Integer[] femaleHairValues = {11, 12, 13};
    /**
     * Slot 1 has four colour entries, so its grid holds four items, against three for the picture
     * slots.
     */
    static Integer[] hairColors = {R.color.hair_black, R.color.hair_brown, R.color.hair_blond, R.color.hair_red};
    static Integer[] facePictures = {R.drawable.face_1, R.drawable.face_2, R.drawable.face_3};
    static Integer[] faceValues = {1, 2, 3};
    static Integer[] skinColors = {R.color.skin_light, R.color.skin_peach, R.color.skin_tan, R.color.skin_dark};
    static Integer[] eyesPictures = {R.drawable.eyes_1, R.drawable.eyes_2, R.drawable.eyes_3};
    /**
     * Value lists starting at 0 send the offset itself: offset 1 sends 1.
     */
    static Integer[] eyesValues = {0, 1, 2};
    static Integer[] browsPictures = {R.drawable.brows_1, R.drawable.brows_2, R.drawable.brows_3};
    static Integer[] browsValues = {0, 1, 2};
    static Integer[] mouthPictures = {R.drawable.mouth_1, R.drawable.mouth_2, R.drawable.mouth_3};
    static Integer[] mouthValues = {0, 1, 2};
    static Integer[] nosePictures = {R.drawable.nose_1, R.drawable.nose_2, R.drawable.nose_3};
    static Integer[] noseValues = {0, 1, 2};
    static Integer[] earsPictures = {R.drawable.ears_1, R.drawable.ears_2, R.drawable.ears_3};
    static Integer[] earsValues = {0, 1, 2};
    static Integer[] glassesPictures = {R.drawable.glasses_1, R.drawable.glasses_2, R.drawable.glasses_3};
    static Integer[] glassesValues = {0, 1, 2};
    static Integer[] maleClothesPictures = {R.drawable.clothes_male_1, R.drawable.clothes_male_2, R.drawable.clothes_male_3};
    static Integer[] femaleClothesPictures = {R.drawable.clothes_female_1, R.drawable.clothes_female_2, R.drawable.clothes_female_3};
    static Integer[] maleClothesValues = {1, 2, 3};
    static Integer[] femaleClothesValues = {11, 12, 13};
    static Integer[] beardPictures = {R.drawable.beard_1, R.drawable.beard_2, R.drawable.beard_3};
    static Integer[] beardValues = {0, 1, 2};
    static Integer[] hatPictures = {R.drawable.hat_1, R.drawable.hat_2, R.drawable.hat_3};
    static Integer[] hatValues = {0, 1, 2};
    static Integer[] earringsPictures = {R.drawable.earrings_1, R.drawable.earrings_2, R.drawable.earrings_3};
    static Integer[] earringsValues = {0, 1, 2};
    static Integer[] blushPictures = {R.drawable.blush_1, R.drawable.blush_2, R.drawable.blush_3};
    static Integer[] blushValues = {0, 1, 2};
    static Integer[] backgroundPictures = {R.drawable.background_1, R.drawable.background_2, R.drawable.background_3};
    static Integer[] backgroundValues = {0, 1, 2};

    /**
     * The order here defines the slot index used by tabs, pages and table columns, so both arrays
     * need all 16 entries in the same order.
     */
    static int[] categoryLabels = {R.string.label_hair, R.string.label_hair_color, R.string.label_face,
            R.string.label_skin, R.string.label_eyes, R.string.label_brows, R.string.label_mouth,
            R.string.label_nose, R.string.label_ears, R.string.label_glasses, R.string.label_clothes,
            R.string.label_beard, R.string.label_hat, R.string.label_earrings, R.string.label_blush,
            R.string.label_background};
    /**
     * Each entry names a one-parameter function the page must define; a tap calls it with the
     * slot's value.
     */
    static int[] categoryFunctionNames = {R.string.function_hair, R.string.function_hair_color,
            R.string.function_face, R.string.function_skin, R.string.function_eyes, R.string.function_brows,
            R.string.function_mouth, R.string.function_nose, R.string.function_ears, R.string.function_glasses,
            R.string.function_clothes, R.string.function_beard, R.string.function_hat,
            R.string.function_earrings, R.string.function_blush, R.string.function_background};

    /** The current choice per gender and slot, edited in place by the editor. */
    static int[][] defaultSlotOffsets = {
            {0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0},
            {0, 1, 1, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1, 1, 0}};
    /** The colours ("rrggbb") at the default hair colour (index 1) and skin (index 3) offsets. */
    static String[][] defaultColorCodes = {{null, "2b1d14", null, "f2c29b"}, {null, "7a4a22", null, "fde3cf"}};
    /** The factory defaults that reset restores. */
    static int[][] factorySlotOffsets = {defaultSlotOffsets[0].clone(), defaultSlotOffsets[1].clone()};
    /**
     * Static initializers run in textual order, so both factory copies are taken before any edit,
     * and the clones keep later in-place edits to the default rows out of them.
     */
    static String[][] factoryColorCodes = {defaultColorCodes[0].clone(), defaultColorCodes[1].clone()};

    /** Read from the "config" preferences by IndexActivity. isFirstRun is true until the editor is first entered. */
    static boolean enableSound = true, isFirstRun = false;

    /**
     * Gives the flag as 1 or 0, the form in which IndexActivity reads back SwitchSoundOn.
     */
    static int getSoundSwitchValue() {
        return enableSound ? 1 : 0;
    }
}
