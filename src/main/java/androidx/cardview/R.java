package androidx.cardview;

public final class R {


    private R() {
    }

    public static final class attr {

        /**
         * Sets the background color of the card.
         *
         * Must be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
         * "<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
         *
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
         * containing a value of this type.
         *
         * <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         * "<code>#<i>aarrggbb</i></code>".
         */
        public static final int cardBackgroundColor = 0x7f040088;


        /**
         * Sets the corner radius of the card.
         *
         * Must be a dimension value, in the form "<code><i>123</i>dp</code>", "<code><i>123</i>sp</code>", "<code><i>123</i>pt</code>",
         * "<code><i>123</i>px</code>", or "<code><i>123</i>mm</code>".
         *
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
         * containing a value of this type.
         *
         * <p>May be a dimension value, which is a floating point number appended with a
         * unit such as <code><i>"14.5sp"</i></code>.
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         */
        public static final int cardCornerRadius = 0x7f040089;


        /**
         * Sets the card's elevation.
         *
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
         * containing a value of this type.
         *
         * <p>May be a floating point value, such as "<code>1.2</code>".
         */
        public static final int cardElevation = 0x7f04008a;


        /**
         * Sets the maximum card elevation.
         *
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
         * containing a value of this type.
         *
         * <p>May be a floating point value, such as "<code>1.2</code>".
         */
        public static final int cardMaxElevation = 0x7f04008c;


        /**
         * Prevents the card from overlapping its content with the edge.
         *
         * <p>This may be a reference to another resource, in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>" or a theme attribute in the
         * form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         *
         * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
         *
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
         * containing a value of this type.
         */
        public static final int cardPreventCornerOverlap = 0x7f04008d;


        /**
         * Whether CardView should add extra padding to draw shadows on platforms pre-Lollipop.
         *
         * <p>This may be a reference to another resource, in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>" or a theme attribute in the
         * form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         *
         * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
         *
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
         * containing a value of this type.
         */
        public static final int cardUseCompatPadding = 0x7f04008e;

        /**
         * Reference to the style applied to a CardView.
         * @attr name androidx.cardview:cardViewStyle
         */
        public static final int cardViewStyle = 0x7f04008f;


        /**
         * Inner padding between the edges of the Card and children of the
         * CardView.
         */
        public static final int contentPadding = 0x7f040103;


        /**
         * Inner padding between the bottom edge of the Card and children of the
         * CardView.
         */
        public static final int contentPaddingBottom = 0x7f040104;


        /**
         * Inner padding between the left edge of the Card and children of the
         * CardView.
         */
        public static final int contentPaddingLeft = 0x7f040106;


        /**
         * Inner padding between the right edge of the Card and children of the
         * CardView.
         */
        public static final int contentPaddingRight = 0x7f040107;


        /**
         * Inner padding between the top edge of the Card and children of the
         * CardView.
         */
        public static final int contentPaddingTop = 0x7f040109;
    }

    public static final class color {

        /**
         * The color used by the compat CardView's dark theme background.
         */
        public static final int cardview_dark_background = 0x7f06002c;


        /**
         * The color used by the compat CardView's light theme background.
         */
        public static final int cardview_light_background = 0x7f06002d;


        /**
         * The color used by the compat CardView's shadow gradient end color.
         */
        public static final int cardview_shadow_end_color = 0x7f06002e;


        /**
         * The color used by the compat CardView's shadow gradient start color.
         */
        public static final int cardview_shadow_start_color = 0x7f06002f;
    }

    public static final class dimen {

        /**
         * The extra space required to avoid the shadows of the compat CardView to be clipped.
         */
        public static final int cardview_compat_inset_shadow = 0x7f070055;

        /**
         * Default elevation attribute value for Card.
         */
        public static final int cardview_default_elevation = 0x7f070056;


        /**
         * Default radius for CardView's corners.
         */
        public static final int cardview_default_radius = 0x7f070057;
    }

    public static final class style {

        /**
         * Theme responsible for CardView's rendering
         */
        public static final int Base_CardView = 0x7f110011;


        /**
         * Default theme of the card view.
         */
        public static final int CardView = 0x7f110115;


        /**
         * Dark theme for cards with light content
         */
        public static final int CardView_Dark = 0x7f110116;


        /**
         * Light theme for cards with dark content
         */
        public static final int CardView_Light = 0x7f110117;
    }

    public static final class styleable {

        /**
         * Attributes that can be used with a CardView.
         *
         * <p>Includes the following declarations:</p>
         * <pre>
         * &lt;declare-styleable name="CardView"&gt;
         * <a href="#CardView_android_minWidth">{@code android:minWidth}</a>
         * <a href="#CardView_android_minHeight">{@code android:minHeight}</a>
         * <a href="#CardView_cardBackgroundColor">{@code cardBackgroundColor}</a>
         * <a href="#CardView_cardCornerRadius">{@code cardCornerRadius}</a>
         * <a href="#CardView_cardElevation">{@code cardElevation}</a>
         * <a href="#CardView_cardMaxElevation">{@code cardMaxElevation}</a>
         * <a href="#CardView_cardPreventCornerOverlap">{@code cardPreventCornerOverlap}</a>
         * <a href="#CardView_cardUseCompatPadding">{@code cardUseCompatPadding}</a>
         * <a href="#CardView_contentPadding">{@code contentPadding}</a>
         * <a href="#CardView_contentPaddingBottom">{@code contentPaddingBottom}</a>
         * <a href="#CardView_contentPaddingLeft">{@code contentPaddingLeft}</a>
         * <a href="#CardView_contentPaddingRight">{@code contentPaddingRight}</a>
         * <a href="#CardView_contentPaddingTop">{@code contentPaddingTop}</a>
         * </declare-styleable>
         * </pre>
         */
        public static final int[] CardView = {
            0x0101013f, 0x01010140, 0x7f040088, 0x7f040089, 0x7f04008a, 0x7f04008c, 0x7f04008d, 0x7f04008e, 0x7f040103, 0x7f040104, 0x7f040106, 0x7f040107, 0x7f040109
        };

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#minWidth}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * 
         * @attr name android:minWidth
         */
        public static final int CardView_android_minWidth = 0;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#minHeight}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * 
         * @attr name android:minHeight
         */
        public static final int CardView_android_minHeight = 1;

        /**
         * <p>This symbol is the offset where the {@link ru.welderex.mydocapp.R.attr#cardBackgroundColor}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * 
         * <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
         * "<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
         * 
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
         * containing a value of this type.
         * @attr name androidx.cardview:cardBackgroundColor
         */
        public static final int CardView_cardBackgroundColor = 2;

        /**
         * <p>This symbol is the offset where the {@link ru.welderex.mydocapp.R.attr#cardCornerRadius}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * 
         * <p>May be a dimension value, which is a floating point number appended with a
         * unit such as <code><i>"14.5sp"</i></code>.
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * 
         * <p>Must be a dimension value, in the form "<code><i>123</i>dp</code>", "<code><i>123</i>sp</code>", "<code><i>123</i>pt</code>",
         * "<code><i>123</i>px</code>", or "<code><i>123</i>mm</code>".
         * 
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
         * containing a value of this type.
         * @attr name androidx.cardview:cardCornerRadius
         */
        public static final int CardView_cardCornerRadius = 3;

        /**
         * <p>This symbol is the offset where the {@link ru.welderex.mydocapp.R.attr#cardElevation}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * 
         * <p>May be a floating point value, such as "<code>1.2</code>".
         * 
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
         * containing a value of this type.
         * @attr name androidx.cardview:cardElevation
         */
        public static final int CardView_cardElevation = 4;

        /**
         * <p>This symbol is the offset where the {@link ru.welderex.mydocapp.R.attr#cardMaxElevation}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * 
         * <p>May be a floating point value, such as "<code>1.2</code>".
         * 
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
         * containing a value of this type.
         * @attr name androidx.cardview:cardMaxElevation
         */
        public static final int CardView_cardMaxElevation = 5;

        /**
         * <p>This symbol is the offset where the {@link ru.welderex.mydocapp.R.attr#cardPreventCornerOverlap}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * 
         * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
         * 
         * <p>This may be a reference to another resource, in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>" or a theme attribute in the
         * form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         * 
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
         * containing a value of this type.
         * @attr name androidx.cardview:cardPreventCornerOverlap
         */
        public static final int CardView_cardPreventCornerOverlap = 6;

        /**
         * <p>This symbol is the offset where the {@link ru.welderex.mydocapp.R.attr#cardUseCompatPadding}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * 
         * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
         * 
         * <p>This may be a reference to another resource, in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>" or a theme attribute in the
         * form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         * 
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
         * containing a value of this type.
         * @attr name androidx.cardview:cardUseCompatPadding
         */
        public static final int CardView_cardUseCompatPadding = 7;

        /**
         * <p>This symbol is the offset where the {@link ru.welderex.mydocapp.R.attr#contentPadding}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * 
         * <p>May be a dimension value, which is a floating point number appended with a
         * unit such as <code><i>"14.5sp"</i></code>.
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * 
         * <p>Must be a dimension value, in the form "<code><i>123</i>dp</code>", "<code><i>123</i>sp</code>", "<code><i>123</i>pt</code>",
         * "<code><i>123</i>px</code>", or "<code><i>123</i>mm</code>".
         * 
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
         * containing a value of this type.
         * @attr name androidx.cardview:contentPadding
         */
        public static final int CardView_contentPadding = 8;

        /**
         * <p>This symbol is the offset where the {@link ru.welderex.mydocapp.R.attr#contentPaddingBottom}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * 
         * <p>May be a dimension value, which is a floating point number appended with a
         * unit such as <code><i>"14.5sp"</i></code>.
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * 
         * <p>Must be a dimension value, in the form "<code><i>123</i>dp</code>", "<code><i>123</i>sp</code>", "<code><i>123</i>pt</code>",
         * "<code><i>123</i>px</code>", or "<code><i>123</i>mm</code>".
         * 
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
         * containing a value of this type.
         * @attr name androidx.cardview:contentPaddingBottom
         */
        public static final int CardView_contentPaddingBottom = 9;

        /**
         * <p>This symbol is the offset where the {@link ru.welderex.mydocapp.R.attr#contentPaddingLeft}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * 
         * <p>May be a dimension value, which is a floating point number appended with a
         * unit such as <code><i>"14.5sp"</i></code>.
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * 
         * <p>Must be a dimension value, in the form "<code><i>123</i>dp</code>", "<code><i>123</i>sp</code>", "<code><i>123</i>pt</code>",
         * "<code><i>123</i>px</code>", or "<code><i>123</i>mm</code>".
         * 
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
         * containing a value of this type.
         * @attr name androidx.cardview:contentPaddingLeft
         */
        public static final int CardView_contentPaddingLeft = 10;

        /**
         * <p>This symbol is the offset where the {@link ru.welderex.mydocapp.R.attr#contentPaddingRight}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * 
         * <p>May be a dimension value, which is a floating point number appended with a
         * unit such as <code><i>"14.5sp"</i></code>.
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * 
         * <p>Must be a dimension value, in the form "<code><i>123</i>dp</code>", "<code><i>123</i>sp</code>", "<code><i>123</i>pt</code>",
         * "<code><i>123</i>px</code>", or "<code><i>123</i>mm</code>".
         * 
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
         * containing a value of this type.
         * @attr name androidx.cardview:contentPaddingRight
         */
        public static final int CardView_contentPaddingRight = 11;

        /**
         * <p>This symbol is the offset where the {@link ru.welderex.mydocapp.R.attr#contentPaddingTop}
         * attribute's value can be found in the {@link #CardView} array.
         *
         * 
         * <p>May be a dimension value, which is a floating point number appended with a
         * unit such as <code><i>"14.5sp"</i></code>.
         * Available units are: px (pixels), dp (density-independent pixels),
         * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
         * 
         * <p>Must be a dimension value, in the form "<code><i>123</i>dp</code>", "<code><i>123</i>sp</code>", "<code><i>123</i>pt</code>",
         * "<code><i>123</i>px</code>", or "<code><i>123</i>mm</code>".
         * 
         * <p>This may also be a reference to a resource (in the form
         * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         * theme attribute (in the form
         * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
         * containing a value of this type.
         * @attr name androidx.cardview:contentPaddingTop
         */
        public static final int CardView_contentPaddingTop = 12;
    }
}
