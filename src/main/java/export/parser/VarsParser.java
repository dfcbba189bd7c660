package export.parser;

import export.struct.Variable;

public class VarsParser {
    //the pointer info of a parameter is its pointer level as a decimal number
    public void initPointerInfo(Variable variable, String pointerInfo) {
        variable.pointerLevel = Integer.parseInt(pointerInfo.trim());
    }
}
