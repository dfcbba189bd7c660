/*
 * Walks one stub through StubParser. Two calls of read_sensor are registered, so the stub's return
 * values join into one comma-separated list. Then each call's out value is merged into the stub's
 * second parameter by call count, which needs the stub to exist first. Finally that parameter
 * becomes a reference to a new tmp var of a C-mode test case, and the stub, its parameters and the
 * tmp vars are printed.
 */
import export.parser.StubParser;
import export.struct.StubFunc;
import export.struct.TestCase;
import export.struct.Variable;
import export.tools.Printer;
import export.type.ExportModeEnum;

public class StubParserExample {
    public static void main(String[] args) {
        StubParser parser = new StubParser();
        //two calls of the stub read_sensor(int id, int *out)
        parser.parseSingleStub(stub("10", "1|id:int:0:int:0;out:int *:1:int *:0"));
        parser.parseSingleStub(stub("20", "2|id:int:0:int:0;out:int *:1:int *:0"));

        //the out parameter of both calls
        parser.parseSingleSformalVar(out("5", 1));
        parser.parseSingleSformalVar(out("6", 2));

        StubFunc readSensor = parser.findStubByName("read_sensor");
        TestCase testCase = new TestCase();
        testCase.exportMode = ExportModeEnum.C;
        // Index 1 is out, which holds "5,6" by now; the tmp var takes over that value.
        parser.calculateSingleSformalVarInfo(readSensor.parameters.get(1), testCase);

        Printer.msg("stub:");
        Printer.printVar(readSensor.variable, "    ");
        Printer.msg("parameters:");
        for (int i = 0; i < readSensor.parameters.size(); i++) {
            Printer.printVar(readSensor.parameters.get(i), "    ");
        }
        Printer.msg("tmp vars:");
        for (int i = 0; i < testCase.tmpVars.size(); i++) {
            Printer.printVar(testCase.tmpVars.get(i), "    ");
        }
    }

    static StubFunc stub(String value, String info) {
        StubFunc stub = new StubFunc();
        stub.variable = new Variable();
        stub.variable.name = "read_sensor";
        stub.variable.type = "int";
        stub.variable.value = value;
        stub.variable.info = info;
        return stub;
    }

    static Variable out(String value, int callTimes) {
        Variable var = new Variable();
        var.name = "out";
        var.type = "int *";
        var.unrolledType = "int *";
        var.pointerLevel = 1;
        var.value = value;
        // Info is stub name|call count|name;unrolled type;position, with position counted from 1.
        var.info = "read_sensor|" + callTimes + "|out;int *;2";
        return var;
    }
}
