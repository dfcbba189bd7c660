package export.tools;

import export.struct.Variable;

import java.util.ArrayList;

public class ArrayTool {
    public static ArrayList<Variable> deepCopyVarList(ArrayList<Variable> vars) {
        ArrayList<Variable> copy = new ArrayList<>();
        for (int i = 0; i < vars.size(); i++) {
            copy.add(vars.get(i).clone());
        }
        return copy;
    }

    /**
     * Finds the first var whose cilName equals the given one after the first dot of each, so
     * "tmp_1.a.b" finds "ret.a.b"; a name with no dot compares whole.
     */
    public static Variable getByNameAfterFirstDot(String cilName, ArrayList<Variable> vars) {
        String name = afterFirstDot(cilName);
        for (int i = 0; i < vars.size(); i++) {
            if (name.equals(afterFirstDot(vars.get(i).cilName))) {
                return vars.get(i);
            }
        }
        return null;
    }

    private static String afterFirstDot(String name) {
        return name.substring(name.indexOf('.') + 1);
    }
}
