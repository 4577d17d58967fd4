package q.rorbin.fastimagesize;

public final class R {

    public static final class string {
        private string() {}

        public static final int app_name = 2131820575;
    }

    public static final class id {
        private id() {}

        public static final int fast_image_size = 2131296453;
    }

    private R() {}
}
