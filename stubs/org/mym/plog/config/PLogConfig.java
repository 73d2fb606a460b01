// Stand-in for the PLog logging library: its settings, built as this app builds them.
package org.mym.plog.config;

public class PLogConfig {

    boolean keepInnerClass;
    boolean keepLineNumber;
    boolean useAutoTag;

    public static class Builder {
        private final PLogConfig config = new PLogConfig();

        public Builder keepInnerClass(boolean keepInnerClass) {
            config.keepInnerClass = keepInnerClass;
            return this;
        }

        public Builder keepLineNumber(boolean keepLineNumber) {
            config.keepLineNumber = keepLineNumber;
            return this;
        }

        public Builder useAutoTag(boolean useAutoTag) {
            config.useAutoTag = useAutoTag;
            return this;
        }

        public PLogConfig build() {
            return config;
        }
    }
}
