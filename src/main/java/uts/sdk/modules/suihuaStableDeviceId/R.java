package uts.sdk.modules.suihuaStableDeviceId;

public final class R {
  private R() {}
}
