package app.printer;

/** The payment provider app a terminal runs, as detectTerminal finds it. */
public enum TerminalType {
    UNKNOWN,
    SEP_IKCC,
    AIRIK,
    FANAVA,
    PNA,
    SEPEHR,
    SAYAN_CARD,
    PEC,
    IKC,
    NAVACO,
    PEC_MEHRANA,
    SEP
}
