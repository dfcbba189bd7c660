/*
 * Holds one exported variable: names, types, comma-joined per-call values, sub vars, pointer depth
 * and three private flags set through setters. clone copies the sub var list variable by variable;
 * the other fields are copied by value.
 */
package export.struct;

import export.tools.ArrayTool;

import java.util.ArrayList;

public class Variable implements Cloneable {
    public String name;
    public String cilName;
    public String type;
    public String unrolledType;
    public String category;
    public String isContainConst;
    public String info;
    public String value;
    public String valueAfterExecution;
    public ArrayList<Variable> subVars = new ArrayList<>();
    public boolean specialFlag;
    //number of '*' levels, 0 for no pointer
    public int pointerLevel;

    private boolean nullPointer;
    private boolean initiateAsParameter;
    private boolean castType;

    /**
     * Follows pointerLevel only, so a pointer flagged null still counts as a pointer.
     */
    public boolean isPointer() {
        return pointerLevel > 0;
    }

    public boolean isNullPointer() {
        return nullPointer;
    }

    public void setNullPointer(boolean nullPointer) {
        this.nullPointer = nullPointer;
    }

    public boolean isInitiateAsParameter() {
        return initiateAsParameter;
    }

    public void setInitiateAsParameter(boolean initiateAsParameter) {
        this.initiateAsParameter = initiateAsParameter;
    }

    public boolean isCastType() {
        return castType;
    }

    public void setCastType(boolean castType) {
        this.castType = castType;
    }

    @Override
    public Variable clone() {
        try {
            // The field copy would share subVars, so the list is replaced; the catch cannot fire
            // since the class is Cloneable.
            Variable var = (Variable) super.clone();
            var.subVars = ArrayTool.deepCopyVarList(subVars);
            return var;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
