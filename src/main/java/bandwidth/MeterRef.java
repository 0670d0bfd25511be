/*
 * Holds one BandwidthEstimator; NetworkTypeDispatch refers to it only weakly.
 */
package bandwidth;

public final class MeterRef {

    public final BandwidthEstimator estimator;

    public MeterRef(BandwidthEstimator estimator) {
        this.estimator = estimator;
    }
}
