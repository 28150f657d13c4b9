package io.dcloud.uniapp.richtext;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int richTextAlgorithmicDarkeningAllowed = 2130904000;
        public static int richTextBackgroundColor = 2130904001;
        public static int richTextBaseFontSize = 2130904002;
        public static int richTextDisableSplitScreenRender = 2130904003;
        public static int richTextFirstScreenChars = 2130904004;
        public static int richTextFollowSystemTheme = 2130904005;
        public static int richTextHtml = 2130904006;
        public static int richTextInternalScrollEnabled = 2130904007;
        public static int richTextLinkColor = 2130904008;
        public static int richTextMarkdown = 2130904009;
        public static int richTextOpenLinksInBrowser = 2130904010;
        public static int richTextPadding = 2130904011;
        public static int richTextParagraphSpacing = 2130904012;
        public static int richTextPrefersDarkTheme = 2130904013;
        public static int richTextSelectable = 2130904014;
        public static int richTextSelectionColor = 2130904015;
        public static int richTextSelectionEnabled = 2130904016;
        public static int richTextSelectionHandleColor = 2130904017;
        public static int richTextSelectionMenuMode = 2130904018;
        public static int richTextShowImageLoadingPlaceholder = 2130904019;
        public static int richTextTextColor = 2130904020;
        public static int richTextUseFirstScreenPriority = 2130904021;

        private attr() {
        }
    }

    public static final class id {
        public static int none = 2131231100;
        public static int system = 2131231230;
        public static int uts = 2131231308;

        private id() {
        }
    }

    public static final class string {
        public static int richtext_image_load_failed = 2131820777;

        private string() {
        }
    }

    public static final class styleable {
        public static int RichTextView_richTextAlgorithmicDarkeningAllowed = 0;
        public static int RichTextView_richTextBackgroundColor = 1;
        public static int RichTextView_richTextBaseFontSize = 2;
        public static int RichTextView_richTextDisableSplitScreenRender = 3;
        public static int RichTextView_richTextFirstScreenChars = 4;
        public static int RichTextView_richTextFollowSystemTheme = 5;
        public static int RichTextView_richTextHtml = 6;
        public static int RichTextView_richTextInternalScrollEnabled = 7;
        public static int RichTextView_richTextLinkColor = 8;
        public static int RichTextView_richTextMarkdown = 9;
        public static int RichTextView_richTextOpenLinksInBrowser = 10;
        public static int RichTextView_richTextPadding = 11;
        public static int RichTextView_richTextParagraphSpacing = 12;
        public static int RichTextView_richTextPrefersDarkTheme = 13;
        public static int RichTextView_richTextSelectable = 14;
        public static int RichTextView_richTextSelectionColor = 15;
        public static int RichTextView_richTextSelectionEnabled = 16;
        public static int RichTextView_richTextSelectionHandleColor = 17;
        public static int RichTextView_richTextSelectionMenuMode = 18;
        public static int RichTextView_richTextShowImageLoadingPlaceholder = 19;
        public static int RichTextView_richTextTextColor = 20;
        public static int RichTextView_richTextUseFirstScreenPriority = 21;
        public static int[] RichTextView = new int[]{R.attr.richTextAlgorithmicDarkeningAllowed, R.attr.richTextBackgroundColor, R.attr.richTextBaseFontSize, R.attr.richTextDisableSplitScreenRender, R.attr.richTextFirstScreenChars, R.attr.richTextFollowSystemTheme, R.attr.richTextHtml, R.attr.richTextInternalScrollEnabled, R.attr.richTextLinkColor, R.attr.richTextMarkdown, R.attr.richTextOpenLinksInBrowser, R.attr.richTextPadding, R.attr.richTextParagraphSpacing, R.attr.richTextPrefersDarkTheme, R.attr.richTextSelectable, R.attr.richTextSelectionColor, R.attr.richTextSelectionEnabled, R.attr.richTextSelectionHandleColor, R.attr.richTextSelectionMenuMode, R.attr.richTextShowImageLoadingPlaceholder, R.attr.richTextTextColor, R.attr.richTextUseFirstScreenPriority};

        private styleable() {
        }
    }
}
