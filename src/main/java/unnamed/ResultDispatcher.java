/*
 * Queues work onto one Looper and runs it there, keyed by message code. The send methods build
 * messages from a code and a payload. handleMessage then resolves the owner, which is held only
 * weakly, so any message that arrives after the owner is collected is dropped. Codes 1 to 3 carry
 * a JSONObject that goes to the owner under the matching EventType. Codes 4 to 8 hand ids or
 * entries to the owner's sink, 9 and 10 call back into the owner, and 11 to 14 drive record
 * lifecycles in dispatchResult. Unknown codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

import com.melbelio.im.analytic.AnalyticStrings;

import sdk.analytics.event.core.model.EventType;

public class ResultDispatcher extends Handler {
    private WeakReference<ResultOwner> ownerRef;

    ResultDispatcher(ResultOwner owner, Looper looper) {
        super(looper);
        ownerRef = new WeakReference<ResultOwner>(owner);
    }

    // 11: 关闭, 13: 恢复, 12: 开始, 14: 停止
    private void dispatchResult(Message msg) {
        // A message without a payload is ignored, as is a payload that is none of the three record
        // types.
        if (msg == null) {
            return;
        }

        if (msg.obj == null) {
            return;
        }

        final int what = msg.what;
        if (what == 11) {
            Object obj = msg.obj;
            if (obj instanceof Record) {
                Record record = (Record) obj;
                record.close();;
            } else if (obj instanceof BatchRecord) {
                BatchRecord record = (BatchRecord) obj;
                record.close();;
            } else if (obj instanceof PacketRecord) {
                PacketRecord record = (PacketRecord) obj;
                record.close();;
            }
        } else if (what == 13) {
            Object obj = msg.obj;
            if (obj instanceof Record) {
                Record tracked = (Record) obj;
                Record.resume(tracked);
            } else if (obj instanceof BatchRecord) {
                BatchRecord tracked = (BatchRecord) obj;
                BatchRecord.resume(tracked);
            } else if (obj instanceof PacketRecord) {
                PacketRecord tracked = (PacketRecord) obj;
                PacketRecord.resume(tracked);
            }
        } else if (what == 12) {
            Object obj = msg.obj;
            if (obj instanceof Record) {
                Record tracked = (Record) obj;
                Record.start(tracked);
            } else if (obj instanceof BatchRecord) {
                BatchRecord tracked = (BatchRecord) obj;
                BatchRecord.start(tracked);
            } else if (obj instanceof PacketRecord) {
                PacketRecord tracked = (PacketRecord) obj;
                PacketRecord.start(tracked);
            }
        } else if (what == 14) {
            Object obj = msg.obj;
            if (obj instanceof Record) {
                Record tracked = (Record) obj;
                Record.stop(tracked);
            } else if (obj instanceof BatchRecord) {
                BatchRecord tracked = (BatchRecord) obj;
                BatchRecord.stop(tracked);
            } else if (obj instanceof PacketRecord) {
                PacketRecord tracked = (PacketRecord) obj;
                PacketRecord.stop(tracked);
            }
        }
    }

    void sendRefresh() {
        Message msg = Message.obtain();
        msg.what = 10;
        sendMessage(msg);
    }

    void sendDelayed(int delay, long time) {
        // Only the latest delayed request survives, because any pending code 9 is cancelled first.
        // A negative time is clamped to 0, so sendDelayed(3, -50) posts at once with arg1 3 and
        // reaches owner.onDelayed(3).
        removeMessages(9);
        final long interval = time < 0 ? 0 : time;
        Message msg = Message.obtain();
        msg.what = 9;
        msg.arg1 = delay;
        sendMessageDelayed(msg, interval);
    }

    void sendEvents(List<EventEntry> events) {
        // Null or empty lists post nothing, so handleEntries is never called with an empty list
        // from here.
        if (events == null || events.size() == 0) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 8;
        msg.obj = events;
        sendMessage(msg);
    }

    void sendStatus(JSONObject status) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = status;
        sendMessage(msg);
    }

    void sendBatch(List<EventEntry> list) {
        // As with sendEvents, empty input posts nothing; code 6 reaches handleBatch instead of
        // handleEntries.
        if (list == null || list.size() == 0) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 6;
        msg.obj = list;
        sendMessage(msg);
    }

    void sendResult(JSONObject result) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = result;
        sendMessage(msg);
    }

    void sendInit(JSONObject init) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = init;
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The owner is looked up on every message; once it has been collected, the message is
        // consumed and does nothing.
        final ResultOwner owner = ownerRef.get();
        if (owner == null) {
            return;
        }

        final int type = msg.what;
        // Stays null only on paths that return early; codes 1 to 3 set it and fall through to
        // owner.send below.
        EventType event = null;
        if (type == 10) {
            owner.refresh();
            return;
        } else if (type == 9) {
            final int delay = msg.arg1;
            owner.onDelayed(delay);
            return;
        } else if (type == 1) {
            event = EventType.INIT;
        } else if (type == 2) {
            event = EventType.RESULT;
        } else if (type == 3) {
            event = EventType.STATUS;
        } else if (type == 4) {
            // The packet id comes from the message's data Bundle, not from obj; getLong yields 0
            // when the key is absent.
            final long packetId = msg.getData().getLong(AnalyticStrings.decode(""));
            owner.getSink().handleId(packetId);
            return;
        } else if (type == 6) {
            // obj must hold the type each code expects; a mismatched payload fails with
            // ClassCastException on the looper thread.
            List<EventEntry> batch = (List<EventEntry>) msg.obj;
            owner.getSink().handleBatch(batch);
            return;
        } else if (type == 7) {
            EventEntry item = (EventEntry) msg.obj;
            owner.getSink().handleEntry(item);
            return;
        } else if (type == 5) {
            long[] batchs = (long[]) msg.obj;
            owner.getSink().handleIds(batchs);
            return;
        } else if (type == 8) {
            List<EventEntry> events = (List<EventEntry>) msg.obj;
            owner.getSink().handleEntries(events);
            return;
        } else if (type == 11 || type == 12 ||
                type == 13 || type == 14) {
            dispatchResult(msg);
            return;
        } else {
            return;
        }

        // Only init, result and status reach here. Their obj must be a JSONObject or the cast
        // fails; a null obj is passed on as null.
        owner.send(event, (JSONObject) msg.obj);
    }
}
