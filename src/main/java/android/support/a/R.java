package android.support.a;

/**
 * Each nested class holds generated resource identifiers. The values must match the compiled
 * resource table, so they are changed only by regenerating them.
 */
public final class R {
    public static final class attr {
        public static final int alpha = 2130903082;
        public static final int font = 2130903165;
        public static final int fontProviderAuthority = 2130903167;
        public static final int fontProviderCerts = 2130903168;
        public static final int fontProviderFetchStrategy = 2130903169;
        public static final int fontProviderFetchTimeout = 2130903170;
        public static final int fontProviderPackage = 2130903171;
        public static final int fontProviderQuery = 2130903172;
        public static final int fontStyle = 2130903173;
        public static final int fontVariationSettings = 2130903174;
        public static final int fontWeight = 2130903175;
        public static final int ttcIndex = 2130903359;
    }

    /**
     * View identifiers looked up with findViewById and used as view tags. Only their names are
     * used in code.
     */
    public static final class id {
        public static final int action_container = 2131230734;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_text = 2131230743;
        public static final int actions = 2131230744;
        public static final int async = 2131230754;
        public static final int blocking = 2131230758;
        public static final int chronometer = 2131230772;
        public static final int forever = 2131230797;
        public static final int icon = 2131230804;
        public static final int icon_group = 2131230805;
        public static final int info = 2131230809;
        public static final int italic = 2131230811;
        public static final int line1 = 2131230813;
        public static final int line3 = 2131230814;
        public static final int normal = 2131230824;
        public static final int notification_background = 2131230825;
        public static final int notification_main_column = 2131230826;
        public static final int notification_main_column_container = 2131230827;
        public static final int right_icon = 2131230838;
        public static final int right_side = 2131230839;
        public static final int tag_transition_group = 2131230874;
        public static final int tag_unhandled_key_event_manager = 2131230875;
        public static final int tag_unhandled_key_listeners = 2131230876;
        public static final int text = 2131230877;
        public static final int text2 = 2131230878;
        public static final int time = 2131230892;
        public static final int title = 2131230893;
    }

    /**
     * Styleable attribute arrays, each paired with index constants. An index constant is a
     * position in its array, not a resource id. For example, ColorStateListItem_alpha = 2 because
     * attrs[2] holds the same value as attr.alpha.
     */
    public static final class styleable {
        public static final int[] ColorStateListItem;
        public static final int ColorStateListItem_alpha;
        public static final int ColorStateListItem_android_alpha;
        public static final int ColorStateListItem_android_color;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int FontFamilyFont_android_font;
        public static final int FontFamilyFont_android_fontStyle;
        public static final int FontFamilyFont_android_fontVariationSettings;
        public static final int FontFamilyFont_android_fontWeight;
        public static final int FontFamilyFont_android_ttcIndex;
        public static final int FontFamilyFont_font;
        public static final int FontFamilyFont_fontStyle;
        public static final int FontFamilyFont_fontVariationSettings;
        public static final int FontFamilyFont_fontWeight;
        public static final int FontFamilyFont_ttcIndex;
        /**
         * FontFamily_* indices 0..5 follow the order of the six entries assigned to FontFamily
         * below. Reordering that array without renumbering these constants would read the wrong
         * attribute.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] GradientColor;
        /**
         * The GradientColorItem indices 0 and 1 follow the two-entry array built at the end of the
         * static block.
         */
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int[] GradientColorItem;
        /**
         * GradientColor_* indices point into the twelve-entry GradientColor array. They are not in
         * declaration order, so each one must stay equal to its array position.
         */
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;

        static {
            // A single local is reused for every array. Each styleable field takes the array as it
            // stands before attrs is reassigned to a new one, so the arrays never share storage.
            int[] attrs = new int[3];
            attrs[0] = 16843173;
            attrs[1] = 16843551;
            attrs[2] = 2130903082;
            ColorStateListItem = attrs;
            ColorStateListItem_alpha = 2;
            ColorStateListItem_android_alpha = 1;
            ColorStateListItem_android_color = 0;
            attrs = new int[6];
            attrs[0] = 2130903167;
            attrs[1] = 2130903168;
            attrs[2] = 2130903169;
            attrs[3] = 2130903170;
            attrs[4] = 2130903171;
            attrs[5] = 2130903172;
            FontFamily = attrs;
            // These FontFamilyFont indices are assigned before their array is built. They still
            // name positions 0..9 of the ten-entry array that follows.
            FontFamilyFont_android_font = 0;
            FontFamilyFont_android_fontStyle = 2;
            FontFamilyFont_android_fontWeight = 1;
            FontFamilyFont_android_ttcIndex = 3;
            FontFamilyFont_android_fontVariationSettings = 4;
            FontFamilyFont_font = 5;
            FontFamilyFont_fontStyle = 6;
            FontFamilyFont_fontVariationSettings = 7;
            FontFamilyFont_fontWeight = 8;
            FontFamilyFont_ttcIndex = 9;
            attrs = new int[10];
            attrs[0] = 16844082;
            attrs[1] = 16844083;
            attrs[2] = 16844095;
            attrs[3] = 16844143;
            attrs[4] = 16844144;
            attrs[5] = 2130903165;
            attrs[6] = 2130903173;
            attrs[7] = 2130903174;
            attrs[8] = 2130903175;
            attrs[9] = 2130903359;
            FontFamilyFont = attrs;
            attrs = new int[12];
            attrs[0] = 16843165;
            attrs[1] = 16843166;
            attrs[2] = 16843169;
            attrs[3] = 16843170;
            attrs[4] = 16843171;
            attrs[5] = 16843172;
            attrs[6] = 16843265;
            attrs[7] = 16843275;
            attrs[8] = 16844048;
            attrs[9] = 16844049;
            attrs[10] = 16844050;
            attrs[11] = 16844051;
            GradientColor = attrs;
            attrs = new int[2];
            attrs[0] = 16843173;
            attrs[1] = 16844052;
            GradientColorItem = attrs;
        }
    }
}
