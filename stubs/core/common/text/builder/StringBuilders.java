// Stand-in for the absent core.common library's StringBuilders (no registry serves it), written
// from its callers: start() begins this thread's message, which core.monitor.util.L.log() writes.
package core.common.text.builder;

public class StringBuilders {
    private static final ThreadLocal<StringBuilder> sMessage = new ThreadLocal<>();

    public static StringBuilder start(String text) {
        StringBuilder builder = new StringBuilder(text);
        sMessage.set(builder);
        return builder;
    }

    /**
     * This thread's message so far ("" if none), which is then cleared.
     */
    public static String take() {
        StringBuilder builder = sMessage.get();
        sMessage.remove();
        return builder == null ? "" : builder.toString();
    }
}
