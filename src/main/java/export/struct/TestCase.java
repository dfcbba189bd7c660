/*
 * Export mode and the tmp vars created for one test case.
 */
package export.struct;

import export.type.ExportModeEnum;

import java.util.ArrayList;

public class TestCase {
    public ExportModeEnum exportMode;
    public ArrayList<Variable> tmpVars = new ArrayList<>();
}
