/*
 * A one-argument callback that ignores the throwable it is given and resumes the stored
 * continuation with the unit value, which it also returns.
 */
package unnamed;

public final class ResumeWithUnit extends ArityFunction implements ResultCallback {
    public final Resumable continuation;

    public ResumeWithUnit(Resumable continuation) {
        super(1);
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object throwable) {
        Throwable cause = (Throwable) throwable;
        Resumable continuation = this.continuation;
        UnitValue unit = UnitValue.INSTANCE;
        continuation.resume(unit);
        return unit;
    }
}
