package export.tools;

import java.util.ArrayList;

public class StringTool {
    //an optional '-', digits, and an optional '.' with digits
    public static boolean isNumeric(String str) {
        return str != null && str.matches("-?\\d+(\\.\\d+)?");
    }

    public static String concatStr(ArrayList<String> strs, String separator) {
        return String.join(separator, strs);
    }
}
