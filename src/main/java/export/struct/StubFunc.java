/*
 * Pairs a stubbed function's own variable with its parameters; clone copies the variable and each
 * parameter, so edits to the copy leave the original alone.
 */
package export.struct;

import export.tools.ArrayTool;

import java.util.ArrayList;

public class StubFunc implements Cloneable {
    //the stubbed function: name, return value per call, info
    public Variable variable;
    public ArrayList<Variable> parameters = new ArrayList<>();

    @Override
    public StubFunc clone() {
        StubFunc stub = new StubFunc();
        stub.variable = variable.clone();
        stub.parameters = ArrayTool.deepCopyVarList(parameters);
        return stub;
    }
}
