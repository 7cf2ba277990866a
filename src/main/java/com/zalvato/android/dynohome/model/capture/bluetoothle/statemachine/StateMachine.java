package com.zalvato.android.dynohome.model.capture.bluetoothle.statemachine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A flat state machine run on its own HandlerThread, after the AOSP StateMachine: messages go to
 * the current state's processMessage one at a time; transitionTo takes effect once that call
 * returns (exit of the old state, enter of the new one), and the messages deferred until then are
 * put back at the front of the queue in the order they were deferred. Nothing is processed before
 * start(); quitNow() drops whatever is still queued and stops the thread.
 */
public class StateMachine {

    /**
     * Internal commands use negative what values, so a subclass message with -1 or -2 would be
     * taken for one of them.
     */
    private static final int SM_INIT_CMD = -2;
    private static final int SM_QUIT_CMD = -1;

    private final String mName;
    private final HandlerThread mSmThread;
    private final SmHandler mSmHandler;

    /**
     * Only used to check that the initial state was added. transitionTo doesn't check membership.
     */
    private final HashSet<IState> mStates = new HashSet<IState>();
    /**
     * Copies waiting for the next transition. They are cleared once replayed, or on quit.
     */
    private final ArrayList<Message> mDeferredMessages = new ArrayList<Message>();
    private IState mInitialState;
    private IState mCurrentState;
    private IState mDestState;
    private boolean mIsStarted;
    private boolean mHasQuit;

    protected StateMachine(String name) {
        mName = name;
        // The thread starts here, so every machine owns a live thread until quitNow() runs.
        mSmThread = new HandlerThread(name);
        mSmThread.start();
        mSmHandler = new SmHandler(mSmThread.getLooper());
    }

    public final Handler getHandler() {
        return mSmHandler;
    }

    /**
     * States must be added before start().
     */
    protected final void addState(IState state) {
        mStates.add(state);
    }

    protected final void setInitialState(IState initialState) {
        mInitialState = initialState;
    }

    /**
     * Enters the initial state on the machine's thread, ahead of anything already queued.
     */
    public void start() {
        // Front of the queue, so the initial state is entered before messages already sent. Once
        // started, a second start() is ignored.
        mSmHandler.sendMessageAtFrontOfQueue(Message.obtain(mSmHandler, SM_INIT_CMD));
    }

    /**
     * Only meaningful while a message is being processed; the switch happens when it returns.
     */
    protected final void transitionTo(IState destState) {
        // If this is called twice while one message is handled, the last call wins. A call made
        // outside message handling applies only after the next message.
        mDestState = destState;
    }

    /**
     * Keeps a copy of msg until the next transition, then replays it first in the new state.
     */
    protected final void deferMessage(Message msg) {
        // Copies because the Looper recycles the original Message once handleMessage returns.
        Message copy = Message.obtain(msg);
        mDeferredMessages.add(copy);
    }

    public final Message obtainMessage(int what) {
        return Message.obtain(mSmHandler, what);
    }

    public final void sendMessage(int what) {
        mSmHandler.sendMessage(obtainMessage(what));
    }

    public final void sendMessage(int what, int arg1) {
        mSmHandler.sendMessage(Message.obtain(mSmHandler, what, arg1, 0));
    }

    public final void sendMessage(int what, Object obj) {
        mSmHandler.sendMessage(Message.obtain(mSmHandler, what, obj));
    }

    public final void sendMessage(Message msg) {
        mSmHandler.sendMessage(msg);
    }

    /**
     * Stops at once: queued messages are discarded, the current state is exited and the thread
     * ends.
     */
    public final void quitNow() {
        // Front of the queue, so messages already queued are never processed.
        mSmHandler.sendMessageAtFrontOfQueue(Message.obtain(mSmHandler, SM_QUIT_CMD));
    }

    /**
     * Called for a message the current state returned NOT_HANDLED for.
     */
    protected void unhandledMessage(Message msg) {
        LogUtils.LOGW(mName, (mCurrentState == null ? "no state" : mCurrentState.getName())
                + ": unhandled message " + msg.what);
    }

    private void performTransitions() {
        boolean transitioned = false;
        while (mDestState != null) {
            IState dest = mDestState;
            mDestState = null;
            if (mCurrentState != null) {
                mCurrentState.exit();
            }
            mCurrentState = dest;
            // enter() may itself call transitionTo, which this loop then follows.
            mCurrentState.enter();
            transitioned = true;
        }
        if (transitioned) {
            // Walking backwards while pushing each one to the front keeps defer order: deferring A
            // and then B replays A first.
            for (int i = mDeferredMessages.size() - 1; i >= 0; i--) {
                mSmHandler.sendMessageAtFrontOfQueue(mDeferredMessages.get(i));
            }
            mDeferredMessages.clear();
        }
    }

    private class SmHandler extends Handler {

        SmHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // After quit, anything still delivered is ignored.
            if (mHasQuit) {
                return;
            }
            switch (msg.what) {
                case SM_INIT_CMD:
                    if (!mIsStarted) {
                        mIsStarted = true;
                        // A null initial state gets past this check and leaves the machine started
                        // with no current state. Every message then goes to unhandledMessage.
                        if (mInitialState != null && !mStates.contains(mInitialState)) {
                            throw new IllegalStateException("initial state was not added: " + mInitialState.getName());
                        }
                        mDestState = mInitialState;
                        performTransitions();
                    }
                    break;
                case SM_QUIT_CMD:
                    mHasQuit = true;
                    if (mCurrentState != null) {
                        mCurrentState.exit();
                        mCurrentState = null;
                    }
                    mDeferredMessages.clear();
                    // Drops everything still queued on this handler before the looper stops.
                    removeCallbacksAndMessages(null);
                    getLooper().quit();
                    break;
                default:
                    // A message processed before the init command is dropped, not kept for later.
                    if (!mIsStarted) {
                        LogUtils.LOGE(mName, "message " + msg.what + " before start(), dropped");
                        break;
                    }
                    if (mCurrentState == null || !mCurrentState.processMessage(msg)) {
                        unhandledMessage(msg);
                    }
                    // Runs after every message, including NOT_HANDLED ones, so transitions
                    // requested in processMessage take effect only here.
                    performTransitions();
                    break;
            }
        }
    }
}
