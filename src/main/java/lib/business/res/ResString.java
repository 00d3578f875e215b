package lib.business.res;

/** String resources by name (the numbers are fixed by public.xml). */
public final class ResString {

    private ResString() {
    }

    public static final int multi_selection = 2131821236;
    public static final int search = 2131821552;
    public static final int send_num = 2131821577;
    public static final int send_success = 2131821579;
    public static final int single_selection = 2131821664;
}
