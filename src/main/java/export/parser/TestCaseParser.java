package export.parser;

import export.struct.TestCase;
import export.struct.Variable;

public class TestCaseParser {
    /**
     * Makes the tmp var that holds what a pointer variable points to: a clone one pointer level
     * lower, named after the count of the test case's tmp vars.
     */
    public Variable createUserTmpVar(Variable variable, TestCase testCase, boolean addToTestCase) {
        Variable userVar = variable.clone();
        userVar.name = "user_tmp_" + testCase.tmpVars.size();
        userVar.pointerLevel = variable.pointerLevel - 1;
        String unrolledType = variable.unrolledType;
        int star = unrolledType.lastIndexOf('*');
        if (star >= 0) {
            unrolledType = unrolledType.substring(0, star) + unrolledType.substring(star + 1);
        }
        userVar.type = unrolledType.trim();
        userVar.unrolledType = userVar.type;
        if (addToTestCase) {
            testCase.tmpVars.add(userVar);
        }
        return userVar;
    }
}
