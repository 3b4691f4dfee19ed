package unnamed;

/**
 * Holds a callback target for a role: kind 8 a RouteCallback waiting for SCO audio, kind 25 the
 * keyboard's TaskHolder, kind 29 the localization channel's helper, whose method handler this is.
 * No localization method is served, so every call is answered not implemented.
 */
public final class CallbackBox implements MethodHandler {
    public final int kind;
    public final Object target;

    public CallbackBox(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onMethodCall(MethodInvocation call, MethodResult result) {
        result.notImplemented();
    }
}
