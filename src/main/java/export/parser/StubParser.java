/*
 * Collects stub function records into a list, merging repeated records for one function name into
 * comma-separated per-call value strings. parseSingleStub stores a clone on first sight, with
 * parameters parsed from its info string; later records write their values into the stored stub at
 * the position given by their info prefix. parseSingleSformalVar fills a parameter of a stub that
 * is already registered, so stubs must be parsed before their formal variables. The
 * setValueAtPosition overloads do the slot filling and pad missing slots with "0". The calculate
 * methods swap pointer values for references to temporary variables that they append to the test
 * case.
 */
package export.parser;

import export.struct.StubFunc;
import export.struct.TestCase;
import export.struct.Variable;
import export.tools.ArrayTool;
import export.tools.Printer;
import export.tools.StringTool;
import export.type.ExportModeEnum;

import java.util.ArrayList;

public class StubParser {
    /**
     * One entry per distinct function name, kept in insertion order and searched linearly by
     * findStubByName.
     */
    public ArrayList<StubFunc> stubs;
    public VarsParser varsParser;
    public TestCaseParser testCaseParser;

    public final String debugTag = "[StubParser] ";

    public StubParser() {
        stubs = new ArrayList<>();
        varsParser = new VarsParser();
        testCaseParser = new TestCaseParser();
    }

    /**
     * Only non-null pointers are rewritten; the value becomes the temp variable's name in YAML
     * mode and "&" plus that name otherwise, and the temp variable is appended to
     * testCase.tmpVars. Other variables are left untouched.
     */
    public void calculateSingleVarInfo(Variable variable, TestCase testCase){
        //create and update a new tmp var for pointer values
        if (variable.isPointer() && !variable.isNullPointer()) {
            //calculate real value
            if (testCase.exportMode == ExportModeEnum.YAML){
                //don't have to use '&' for variable info in YAML testcase
                //&testVar1.getName()等同于直接将原来的指针修改为指向一个新申请内存的指针
                //只不过新申请的内存需要单独处理，保证里面的值和原tmp中的变量一致
                Variable userVar = testCaseParser.createUserTmpVar(variable, testCase, false);
                variable.value = userVar.name;
                testCase.tmpVars.add(userVar);
            }
            else {
                //use '&' to pass variable info's pointer
                Variable userVar = testCaseParser.createUserTmpVar(variable, testCase, false);
                variable.value = "&" + userVar.name;
                testCase.tmpVars.add(userVar);
            }
        }
    }

    /**
     * Unlike calculateSingleVarInfo, this runs whatever the pointer state, always prefixes '&',
     * and drops subVars.
     */
    public void calculateSingleSformalVarInfo(Variable variable, TestCase testCase){
        //create and update a new tmp var for pointer values
        Variable userVar = testCaseParser.createUserTmpVar(variable, testCase, false);
        variable.value = "&" + userVar.name;
        variable.subVars.clear();
        testCase.tmpVars.add(userVar);
    }

    public void parseSingleStub(StubFunc stub) {
        Printer.msg(debugTag + " now procecss stub:" + stub.variable.name);
        if (!isStubExist(stub)) {
            // A clone is stored rather than the passed record, and later merges modify that stored
            // copy.
            StubFunc stubFunc = stub.clone();
            ArrayList<Variable> pars = splitFormalVarInfo(stubFunc.variable);
            // A null result means the info string had no ':' parameter list, so the clone keeps
            // its own parameters.
            if (pars != null) {
                stubFunc.parameters = pars;
            }
            stubs.add(stubFunc);
        } else {
            StubFunc existingStub = findStubByName(stub.variable.name);
            //根据info中存入的position number，将值填充到相应的位置上。
            // info starts with the position number, followed by '|'
            String[] valueInfo = stub.variable.info.split("\\|");
            // The position is 1-based, e.g. info "3|..." writes into the third slot; a non-numeric
            // prefix throws NumberFormatException.
            int position = Integer.valueOf(valueInfo[0]);
            setValueAtPosition(existingStub, stub, position);
        }
    }

    public boolean parseSingleSformalVar(Variable var) {
        //根据info中存入的position number，将值填充到相应的位置上。
        // info is stubName|callTimes|parName;parType;paraPos

        String[] varInfo = var.info.split("\\|");
        // Example: info "foo|2|p;int*;1" gives funcName foo, callTimes 2, name p, type int* and
        // paraIndex 0, since paraPos is 1-based.
        String[] paraInfo = varInfo[2].split(";");
        String funcName = varInfo[0];
        int callTimes = Integer.valueOf(varInfo[1]);
        String name = paraInfo[0];
        String type = paraInfo[1];
        int paraIndex = Integer.valueOf(paraInfo[2]) - 1;

        StubFunc stub = findStubByName(funcName);
        // False tells the caller the stub is not registered yet; an index past the parameter list
        // still returns true with nothing changed.
        if (stub != null) {
            //parsedStub will only have the function name
            //we need to decide which parameter pointed by varInfo[2]
            if (stub.parameters.size() > paraIndex){
                // Only the first formal variable for a parameter copies its structure, then sets
                // the flag so later calls just merge values.
                if (!stub.parameters.get(paraIndex).isInitiateAsParameter()) {
                    Printer.msg(debugTag + "parseSingleSformalVar:");
                    Printer.printVar(var, "");
                    //we need to copy all the information from var
                    stub.parameters.get(paraIndex).setNullPointer(var.isNullPointer());
                    stub.parameters.get(paraIndex).subVars = ArrayTool.deepCopyVarList(var.subVars);
                    stub.parameters.get(paraIndex).category = var.category;
                    // A cast is marked when the unrolled types differ, or when the variable's name
                    // is numeric and the parameter is a pointer.
                    stub.parameters.get(paraIndex).setCastType(!stub.parameters.get(paraIndex).unrolledType.equals(var.unrolledType) ||
                            (StringTool.isNumeric(var.name) && stub.parameters.get(paraIndex).isPointer()));
                    stub.parameters.get(paraIndex).setInitiateAsParameter(true);
                }
                setValueAtPosition(stub.parameters.get(paraIndex), var, callTimes);
            }
            return true;
        } else {
            return false;
        }
    }

    public ArrayList<Variable> splitFormalVarInfo(Variable var){
        ArrayList<Variable> vars = new ArrayList<>();
        // Without ':' there is no parameter list to split.
        if (var.info == null || var.info.equals("") || !var.info.contains(":")){
            return null;
        }
        //parameters follow the first '|', separated by ';', fields separated by ':'
        String[] result = var.info.split("\\|");
        String[] varTypes = result[1].split(";");
        for (int i = 0; i < varTypes.length; i++) {
            String[] varsData = varTypes[i].split(":");
            Variable variable = new Variable();
            variable.name = varsData[0];
            variable.type = varsData[1];
            varsParser.initPointerInfo(variable, varsData[2]);
            variable.unrolledType = varsData[3];
            variable.isContainConst = varsData[4];
            vars.add(variable);
        }
        return vars;
    }

    public StubFunc findStubByName(String stubName) {
        for (int i = 0; i < stubs.size(); i++) {
            if (stubs.get(i).variable.name.equals(stubName)) {
                return stubs.get(i);
            }
        }
        return null;
    }

    public boolean isStubExist(StubFunc stub) {
        //already exist
        if (findStubByName(stub.variable.name) != null) {
            return true;
        }
        return false;
    }

    /**
     * Positions are 1-based. Example: current "1,2" with position 2 and value "9" gives slots 1,9;
     * position 4 pads 4-2-1=1 zero, giving 1,2,0,9. Position 0 or below makes set throw.
     */
    public String setValueAtPosition(String current, String value, int position){
        if (current == null){
            // A null current becomes "", which splits into one empty slot, so position 1 replaces
            // it.
            current = "";
        }
        // The limit -1 keeps trailing empty slots, so the slot count matches the commas.
        String[] values = current.split(",", -1);
        ArrayList<String> strs = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            strs.add(values[i].trim());
        }

        if (position <= values.length){
            strs.set(position - 1, value);
            return StringTool.concatStr(strs, ",");
        }

        for (int i = 0; i < position - values.length - 1; i++) {
            strs.add("0");
        }
        strs.add(value);
        return StringTool.concatStr(strs, ",");
    }

    public void setValueAtPosition(StubFunc targetStub, StubFunc sourceStub, int position){
        if (targetStub == null || sourceStub == null){
            return;
        }
        setValueAtPosition(targetStub.variable, sourceStub.variable, position);
    }

    /**
     * Merges one call's values into target at the given slot, for both the value and
     * valueAfterExecution strings, then does the same for each sub-variable.
     */
    public void setValueAtPosition(Variable target, Variable source, int position){
        if (target == null || source == null){
            return;
        }
        //修改主变量
        target.value = setValueAtPosition(target.value, source.value, position);
        target.valueAfterExecution = setValueAtPosition(target.valueAfterExecution, source.valueAfterExecution, position);
        //修改子变量内定的值
        for (int i = 0; i < target.subVars.size(); i++) {
            // specialFlag records which target sub-variables receive a value in this call.
            target.subVars.get(i).specialFlag = false;
        }
        for (int i = 0; i < source.subVars.size(); i++) {
            // Source sub-variables are matched by the part of cilName after its first dot.
            Variable subVar = ArrayTool.getByNameAfterFirstDot(source.subVars.get(i).cilName, target.subVars);
            if (subVar != null){
                subVar.value = setValueAtPosition(subVar.value, source.subVars.get(i).value, position);
                subVar.valueAfterExecution = setValueAtPosition(subVar.valueAfterExecution, source.subVars.get(i).valueAfterExecution, position);
                subVar.specialFlag = true;
            }
            else {
                Variable tmpVar = source.subVars.get(i).clone();
                //set default value 0
                tmpVar.value = setValueAtPosition("0", tmpVar.value, position);
                tmpVar.valueAfterExecution = setValueAtPosition("0", tmpVar.valueAfterExecution, position);
                tmpVar.specialFlag = true;
                target.subVars.add(tmpVar);
            }
        }
        //clear child variable that is not assigned value
        for (int i = 0; i < target.subVars.size(); i++) {
            // Target sub-variables absent from this call's source get "0" in this slot, so every
            // slot keeps a value.
            if (target.subVars.get(i).specialFlag == false){
                //每次出现这种情况，要求这个变量需要变成0，因此单独向里面填充0
                target.subVars.get(i).value = setValueAtPosition(target.subVars.get(i).value, "0", position);
                target.subVars.get(i).valueAfterExecution = setValueAtPosition(target.subVars.get(i).valueAfterExecution, "0", position);
            }
        }

    }

}
