/*
 * Holds sensor readings that cannot change once built. A SensorData.Builder collects a value and a
 * state, and a SensorDataSet.Builder takes such builders, builds each one at once and keeps them
 * with a creation time. Readers then ask a built set whether it is initialized and whether it has
 * a heart rate before they read it.
 */
package nl.jalnedex.core.bluetooth;

/**
 * Readings from an external sensor. A SensorDataSet is one moment's readings; each reading is a
 * SensorData with a value and the state of the sensor that gave it.
 */
public final class Sensor {

    /**
     * Only a holder for the nested types, so it cannot be instantiated.
     */
    private Sensor() {
    }

    /**
     * The connection state that travels with each reading.
     */
    public enum SensorState {
        NONE, CONNECTING, CONNECTED, DISCONNECTED, SENDING
    }

    /**
     * One reading. It is built only through its Builder, so value and state are fixed once it
     * exists.
     */
    public static final class SensorData {
        private final int value;
        private final SensorState state;

        private SensorData(Builder builder) {
            this.value = builder.value;
            this.state = builder.state;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public int getValue() {
            return value;
        }

        public static final class Builder {
            private int value;
            /**
             * A reading whose state is never set reports NONE. Its value defaults to 0.
             */
            private SensorState state = SensorState.NONE;

            public Builder setValue(int value) {
                this.value = value;
                return this;
            }

            public Builder setState(SensorState state) {
                this.state = state;
                return this;
            }

            /**
             * Each call returns a new SensorData holding the builder's current fields, so one
             * builder can produce several readings.
             */
            public SensorData build() {
                return new SensorData(this);
            }
        }
    }

    /**
     * One moment's readings. Heart rate and cadence are each null unless their setter was called
     * on the builder.
     */
    public static final class SensorDataSet {
        private final long creationTime;
        private final SensorData heartRate;
        private final SensorData cadence;

        private SensorDataSet(Builder builder) {
            this.creationTime = builder.creationTime;
            this.heartRate = builder.heartRate;
            this.cadence = builder.cadence;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * True when the set carries its creation time, which every built set from a sensor has.
         */
        public boolean isInitialized() {
            // A set whose builder never had setCreationTime called holds 0 and reports false, and
            // so does a negative time.
            return creationTime > 0;
        }

        public boolean hasHeartRate() {
            // Check this before getHeartRate, which returns null for a set built without a heart
            // rate.
            return heartRate != null;
        }

        public SensorData getHeartRate() {
            return heartRate;
        }

        public static final class Builder {
            private long creationTime;
            private SensorData heartRate;
            private SensorData cadence;

            public Builder setCreationTime(long creationTime) {
                this.creationTime = creationTime;
                return this;
            }

            public Builder setHeartRate(SensorData.Builder heartRate) {
                // The reading is built here, so changes made to the passed builder after this call
                // do not reach the set. A null builder throws NullPointerException.
                this.heartRate = heartRate.build();
                return this;
            }

            public Builder setCadence(SensorData.Builder cadence) {
                // Built at once, like the heart rate, so later changes to the passed builder are
                // not seen.
                this.cadence = cadence.build();
                return this;
            }

            public SensorDataSet build() {
                return new SensorDataSet(this);
            }
        }
    }
}
