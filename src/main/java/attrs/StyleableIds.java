/*
 * Holds fixed tables of integer ids grouped into named arrays; nothing here reads them. Every
 * array lists its values in ascending order, and several values recur across arrays, so one id can
 * belong to many groups.
 */
package attrs;

public final class StyleableIds {

    /**
     * Two consecutive values. Several other arrays are also near-runs of adjacent numbers;
     * swatchAttrs, for one, skips a single value within its range.
     */
    public static final int[] colorPairAttrs = {
        2130903610, 2130903611
    };

    public static final int[] layerAttrs = {
        16843840, 2130903116, 2130903127, 2130903128, 2130903129, 2130903130, 2130903131,
        2130903133, 2130903134, 2130903135, 2130903457, 2130903820, 2130903823
    };

    public static final int[] textAttrs = {
        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903193,
        2130903194, 2130903197, 2130903198, 2130903200, 2130903201, 2130903202, 2130903204, 2130903205, 2130903206,
        2130903207, 2130903208, 2130903209, 2130903210, 2130903215, 2130903216, 2130903217, 2130903219, 2130903233,
        2130903234, 2130903235, 2130903236, 2130903237, 2130903238, 2130903239, 2130903386, 2130903468, 2130903480,
        2130903485, 2130903799, 2130903820, 2130903823, 2130903831, 2130903957, 2130903966
    };

    public static final int[] sliderAttrs = {
        2130903192, 2130903211, 2130903212, 2130903213, 2130903817, 2130903838, 2130903840
    };

    public static final int[] switchAttrs = {
        2130903229, 2130903232
    };

    public static final int[] buttonAttrs = {
        2130903230, 2130903659, 2130903818
    };

    public static final int[] checkboxAttrs = {
        2130903125, 2130903126
    };

    /**
     * Its single value is also the first entry of checkboxAttrs.
     */
    public static final int[] imageAttrs = {
        2130903125
    };

    public static final int[] toolbarAttrs = {
        2130903526, 2130903617
    };

    public static final int[] spinnerAttrs = {
        16843017, 16843264, 2130903453
    };

    public static final int[] gridAttrs = {
        16843296
    };

    public static final int[] compoundAttrs = {
        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903116, 2130903117,
        2130903300, 2130903373, 2130903479, 2130903481, 2130903482, 2130903483, 2130903486, 2130903487, 2130903799,
        2130903820, 2130903823, 2130903873, 2130903874
    };

    public static final int[] pagerAttrs = {
        2130903191, 2130903817, 2130903840
    };

    public static final int[] seekBarAttrs = {
        16843277, 2130903325, 2130903326, 2130903327, 2130903328, 2130903714, 2130903785,
        2130904063, 2130904064, 2130904065
    };

    public static final int[] frameAttrs = {
        16843191, 16843192, 16843193, 16843194, 2130903510, 2130903519, 2130903520,
        2130903527, 2130903528, 2130903532
    };

    /**
     * Holds the same two values as alertAttrs but is a separate array object, so a reference
     * comparison between them fails while Arrays.equals holds.
     */
    public static final int[] dialogAttrs = {
        2130903168, 2130904034
    };

    public static final int[] alertAttrs = {
        2130903168, 2130904034
    };

    /**
     * Both of its values also appear in layerAttrs, textAttrs, compoundAttrs and viewAttrs, in the
     * same relative order.
     */
    public static final int[] chipAttrs = {
        2130903820, 2130903823
    };

    /**
     * Shares its last two values with menuAttrs; only the first entry differs.
     */
    public static final int[] tabAttrs = {
        16843958, 16844159, 2130903616
    };

    public static final int[] menuAttrs = {
        16842804, 16844159, 2130903616
    };

    public static final int[] searchAttrs = {
        2130903708
    };

    /**
     * searchAttrs, rangeAttrs and radioAttrs each hold one value, and the value in rangeAttrs also
     * sits in buttonAttrs.
     */
    public static final int[] rangeAttrs = {
        2130903659
    };

    public static final int[] radioAttrs = {
        2130903132
    };

    public static final int[] swatchAttrs = {
        2130903295, 2130903296, 2130903297, 2130903298, 2130903299, 2130903301, 2130903302,
        2130903303, 2130903304, 2130903305
    };

    public static final int[] panelAttrs = {
        16843039, 2130903075, 2130903092, 2130903113, 2130903116, 2130903117, 2130903373,
        2130903665
    };

    public static final int[] cardAttrs = {
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
        16843107, 16843108, 16843692, 16844165, 2130903442, 2130903451, 2130903927, 2130903961
    };

    public static final int[] sheetAttrs = {
        2130903959
    };

    /**
     * At 63 entries, this is the longest array here; the values wrap across lines without
     * grouping, so a position must be counted from the first entry.
     */
    public static final int[] viewAttrs = {
        16842766, 16842906, 16843088, 2130903145, 2130903146, 2130903147, 2130903148,
        2130903149, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154, 2130903155, 2130903306, 2130903307,
        2130903308, 2130903309, 2130903310, 2130903311, 2130903378, 2130903379, 2130903380, 2130903381, 2130903382,
        2130903383, 2130903389, 2130903390, 2130903391, 2130903392, 2130903393, 2130903394, 2130903395, 2130903398,
        2130903463, 2130903464, 2130903465, 2130903466, 2130903471, 2130903472, 2130903473, 2130903474, 2130903738,
        2130903739, 2130903740, 2130903741, 2130903742, 2130903752, 2130903753, 2130903754, 2130903771, 2130903772,
        2130903773, 2130903820, 2130903823, 2130903859, 2130903860, 2130903861, 2130903862, 2130903863, 2130903881,
        2130903882, 2130903883
    };

    /**
     * Its first value also opens textAttrs and menuAttrs.
     */
    public static final int[] fontAttrs = {
        16842804, 2130903384, 2130903385
    };
}
