package export.type;

public enum ExportModeEnum {
    YAML,
    //C test code: pointers are passed as '&' + the tmp var's name
    C
}
