/*
 * Prints a variable as one line of type, name, value, value after execution and any set flags,
 * then its sub vars recursively, each four spaces deeper.
 */
package export.tools;

import export.struct.Variable;

public class Printer {
    public static void msg(String msg) {
        System.out.println(msg);
    }

    public static void printVar(Variable var, String indent) {
        String flags = (var.isPointer() ? " pointer" : "") + (var.isNullPointer() ? " null" : "")
                + (var.isCastType() ? " cast" : "");
        msg(indent + var.type + " " + var.name + " = " + var.value + " -> " + var.valueAfterExecution + flags);
        for (int i = 0; i < var.subVars.size(); i++) {
            printVar(var.subVars.get(i), indent + "    ");
        }
    }
}
