package k8;

/**
 * The configuration store the SDK core hands out through DeviceUtils.getConfigStore.
 */
public class ConfigStore {
}
