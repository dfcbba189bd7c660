/*
 * Checks StubParser through its public methods: registering calls, merging parameter values by
 * call count and position, cast marking, tmp vars for pointers, and merging comma lists and sub
 * vars by position. Most tests start from parsedStub, which holds one call of read_sensor with
 * parameters id and out.
 */
package export.parser;

import export.struct.StubFunc;
import export.struct.TestCase;
import export.struct.Variable;
import export.type.ExportModeEnum;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.*;

public class StubParserTest {
    /**
     * Follows the call count: name:type:pointer level:unrolled type:const flag per parameter,
     * entries split by ';'.
     */
    static final String INFO = "|id:int:0:int:0;out:int *:1:int *:0";

    static Variable var(String name, String cilName, String value) {
        Variable var = new Variable();
        var.name = name;
        var.cilName = cilName;
        var.value = value;
        return var;
    }

    static StubFunc stub(String value, String info) {
        StubFunc stub = new StubFunc();
        stub.variable = var("read_sensor", null, value);
        stub.variable.info = info;
        return stub;
    }

    /**
     * Position counts parameters from 1, so 2 addresses out.
     */
    static Variable par(String name, String unrolledType, String value, int callTimes, int paraPos) {
        Variable var = var(name, name, value);
        var.unrolledType = unrolledType;
        var.info = "read_sensor|" + callTimes + "|" + name + ";" + unrolledType + ";" + paraPos;
        return var;
    }

    static StubParser parsedStub() {
        StubParser parser = new StubParser();
        parser.parseSingleStub(stub("10", "1" + INFO));
        return parser;
    }

    static Variable pointer(String value) {
        Variable var = var("p", "p", value);
        var.type = "int *";
        var.unrolledType = "int *";
        var.pointerLevel = 1;
        return var;
    }

    static TestCase testCase(ExportModeEnum mode) {
        TestCase testCase = new TestCase();
        testCase.exportMode = mode;
        return testCase;
    }

    @Test
    public void collectsCallsOfOneStub() {
        StubParser parser = parsedStub();
        parser.parseSingleStub(stub("20", "2" + INFO));

        // A second call adds no stub, only its return value, and a same-named stub counts as
        // existing even if never parsed.
        assertEquals(1, parser.stubs.size());
        assertTrue(parser.isStubExist(stub("30", "3" + INFO)));
        assertNull(parser.findStubByName("other"));
        StubFunc found = parser.findStubByName("read_sensor");
        assertEquals("10,20", found.variable.value);
        Variable out = found.parameters.get(1);
        assertEquals("out int * 1 int * 0", out.name + " " + out.type + " " + out.pointerLevel + " "
                + out.unrolledType + " " + out.isContainConst);
    }

    @Test
    public void stubInfoWithoutFieldsKeepsOwnParameters() {
        StubParser parser = new StubParser();
        // An info with only a call count leaves the parameters the stub already carries.
        StubFunc stub = stub("1", "1");
        stub.parameters.add(var("x", "x", null));
        parser.parseSingleStub(stub);
        assertEquals("x", parser.findStubByName("read_sensor").parameters.get(0).name);
    }

    @Test
    public void fillsStubParameterByCallTimes() {
        // With no stub registered the parameter cannot be placed, so the call reports false.
        assertFalse(new StubParser().parseSingleSformalVar(par("out", "int *", "5", 1, 2)));

        StubParser parser = parsedStub();
        Variable first = par("out", "int *", "5", 1, 2);
        // Only the first call sets category, null flag and a sub var; these survive the second
        // call, whose sub var value joins by name.
        first.category = "pointer";
        first.setNullPointer(true);
        first.subVars.add(var("a", "out.a", "1"));
        Variable second = par("out", "int *", "6", 2, 2);
        second.subVars.add(var("a", "out.a", "2"));
        assertTrue(parser.parseSingleSformalVar(first));
        assertTrue(parser.parseSingleSformalVar(second));

        Variable out = parser.findStubByName("read_sensor").parameters.get(1);
        assertEquals("5,6", out.value);
        assertEquals("pointer", out.category);
        assertTrue(out.isNullPointer());
        assertEquals(1, out.subVars.size());
        assertEquals("1,2", out.subVars.get(0).value);
    }

    @Test
    public void castRuleAndOutOfRangeIndex() {
        StubParser parser = parsedStub();
        // The test expects a differing unrolled type (long against int) and a parameter named "0"
        // each to mark the stub parameter as cast.
        parser.parseSingleSformalVar(par("id", "long", "1", 1, 1));
        parser.parseSingleSformalVar(par("0", "int *", "0", 1, 2));
        assertTrue(parser.findStubByName("read_sensor").parameters.get(0).isCastType());
        assertTrue(parser.findStubByName("read_sensor").parameters.get(1).isCastType());

        parser = parsedStub();
        parser.parseSingleSformalVar(par("out", "int *", "5", 1, 2));
        assertFalse(parser.findStubByName("read_sensor").parameters.get(1).isCastType());

        // Position 3 is past both parameters: true is returned and nothing is added.
        assertTrue(parser.parseSingleSformalVar(par("z", "int", "1", 1, 3)));
        assertEquals(2, parser.findStubByName("read_sensor").parameters.size());
    }

    @Test
    public void pointerVariableGetsTmpVar() {
        StubParser parser = new StubParser();
        TestCase yaml = testCase(ExportModeEnum.YAML);
        Variable p = pointer("5");
        // The pointer's value becomes the name of a new tmp var, one pointer level lower, holding
        // the old value.
        parser.calculateSingleVarInfo(p, yaml);
        assertEquals("user_tmp_0", p.value);
        Variable tmp = yaml.tmpVars.get(0);
        assertEquals("user_tmp_0 int int 0 5", tmp.name + " " + tmp.type + " " + tmp.unrolledType + " "
                + tmp.pointerLevel + " " + tmp.value);

        TestCase c = testCase(ExportModeEnum.C);
        Variable q = pointer("6");
        // C mode prefixes '&'; numbering starts at 0 again because this test case has no tmp vars
        // yet.
        parser.calculateSingleVarInfo(q, c);
        assertEquals("&user_tmp_0", q.value);
        assertEquals("6", c.tmpVars.get(0).value);

        Variable plain = var("n", "n", "3");
        Variable nullPointer = pointer("0");
        nullPointer.setNullPointer(true);
        // A non-pointer and a null-flagged pointer get no tmp var.
        parser.calculateSingleVarInfo(plain, c);
        parser.calculateSingleVarInfo(nullPointer, c);
        assertEquals("3", plain.value);
        assertEquals("0", nullPointer.value);
        assertEquals(1, c.tmpVars.size());
    }

    @Test
    public void stubFormalVariableGetsTmpVar() {
        TestCase testCase = testCase(ExportModeEnum.YAML);
        testCase.tmpVars.add(var("user_tmp_0", null, null));
        Variable out = pointer("5,6");
        out.subVars.add(var("a", "out.a", "1,2"));
        // With one tmp var already present the new one is number 1; the test expects '&' even in
        // YAML mode, and the sub vars move to the tmp var.
        new StubParser().calculateSingleSformalVarInfo(out, testCase);

        assertEquals("&user_tmp_1", out.value);
        assertTrue(out.subVars.isEmpty());
        Variable tmp = testCase.tmpVars.get(1);
        assertEquals("user_tmp_1 5,6", tmp.name + " " + tmp.value);
        assertEquals("1,2", tmp.subVars.get(0).value);
    }

    @Test
    public void mergesStringValuesAtPosition() {
        StubParser parser = new StubParser();
        // Positions are 1-based: a gap is filled with 0, an existing slot is overwritten, an empty
        // slot stays empty, and null starts a new list.
        assertEquals("1,2,0,7", parser.setValueAtPosition("1,2", "7", 4));
        assertEquals("1,9", parser.setValueAtPosition("1,2", "9", 2));
        assertEquals("1,,5", parser.setValueAtPosition("1,", "5", 3));
        assertEquals("7", parser.setValueAtPosition(null, "7", 1));
    }

    @Test
    public void mergesSubVariablesAtPosition() {
        Variable target = var("ret", "ret", "1");
        target.valueAfterExecution = "1";
        target.subVars.add(var("a", "ret.a.x", "1"));
        target.subVars.add(var("b", "ret.b", "1"));
        Variable source = var("ret", "tmp_1", "2");
        source.valueAfterExecution = "3";
        source.subVars.add(var("a", "tmp_1.a.x", "2"));
        source.subVars.add(var("c", "tmp_1.c", "3"));
        // Sub vars pair when cilNames match after the first dot; b, only in the target, gets 0 at
        // position 2, and c, only in the source, gets 0 first.
        new StubParser().setValueAtPosition(target, source, 2);

        assertEquals("1,2", target.value);
        assertEquals("1,3", target.valueAfterExecution);
        ArrayList<Variable> subs = target.subVars;
        assertEquals(3, subs.size());
        assertEquals("1,2 1,0 0,3", subs.get(0).value + " " + subs.get(1).value + " " + subs.get(2).value);
        // The sub var taken from the source is a copy.
        assertNotSame(source.subVars.get(1), subs.get(2));
    }
}
