/*
 * Stand-in for the IM backend behind the MTOP gateway (not available here): an in-process server
 * that answers the module's twelve MTOP APIs from its own state, for every user. It keeps sessions
 * (one per pair of users), messages with their read and revoke state, each user's conversations,
 * phrases, the templates of templates.json beside this file, and red packets with their payment
 * state. What it pushes to a user (new messages, read receipts, revokes, conversation changes)
 * waits in that user's outbox until the push channel stand-in (unnamed.DoradoSubscriber) takes it.
 * For tests: call(userId, api, data) plays any user, confirmPayment pays a red packet (nothing
 * else does), acks(userId), reset() and awaitIdle(ms).
 */
package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.cdss.protocol.model.DataRowDO;
import com.milavan.wireless.cdss.protocol.model.UpdateInfoDO;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.DoradoSubscriber;

public class ImServer {

    /** Conversation type text (bizType) of a chat between two users. */
    private static final String P2P = "p2p";

    private static final String MESSAGE_TOPIC = "guoguo_im_message";
    private static final String CONVERSATION_TOPIC = "guoguo_im_conversation";
    private static final int UNREAD = 10;
    private static final int READ = 20;
    private static final int REVOKE = 30;
    private static final long REVOKE_LIMIT = 2 * 60 * 1000;

    private static final ImServer INSTANCE = new ImServer();
    private static final AtomicInteger sPending = new AtomicInteger();

    private long mNextId = 1000;
    private long mLastTime;
    private final Map<Long, JSONObject> mSessions = new LinkedHashMap<>();
    private final Map<Long, JSONObject> mMessages = new LinkedHashMap<>();
    private final Map<Long, JSONObject> mPhrases = new LinkedHashMap<>();
    private final Map<Long, JSONObject> mPackets = new LinkedHashMap<>();
    private final Map<Long, List<Push>> mOutbox = new HashMap<>();
    private final Map<Long, List<JSONObject>> mAcks = new HashMap<>();
    private final JSONObject mTemplates = loadTemplates();

    public static ImServer get() {
        return INSTANCE;
    }

    /**
     * Answers one API call made by userId (0: nobody signed in) and returns the reply's data;
     * a refusal throws Fail.
     */
    public synchronized JSONObject call(long userId, String api, JSONObject data) {
        switch (api) {
            case "mtop.nbfriend.gmessageservice.sendmsg":
                return sendMessage(userId, data);
            case "mtop.nbfriend.im.message.load":
                return loadMessages(userId, data);
            case "mtop.nbfriend.gmessageservice.sendmessageread":
                markRead(userId, session(userId, data.getLongValue("sessionId")),
                        JSON.parseArray(data.getString("msgIds"), Long.class));
                return new JSONObject();
            case "mtop.nbfriend.im.message.withdraw":
                return revoke(userId, data);
            case "mtop.nbfriend.im.conversation.read":
                markRead(userId, session(userId, Long.parseLong(data.getString("conversationId"))), null);
                return result("result", true);
            case "mtop.nbfriend.im.usual.add":
                return addPhrase(userId, data);
            case "mtop.nbfriend.im.usual.del":
                return deletePhrase(userId, data.getLongValue("usualId"));
            case "mtop.nbfriend.im.template.list":
                JSONArray templates = mTemplates.getJSONArray(
                        data.getString("namespace") + "/" + data.getString("logisticStatus"));
                return result("result", templates == null ? new JSONArray() : templates);
            case "mtop.milavan.nbmarketcenter.redpacket.create":
                return createRedPacket(userId, data);
            case "mtop.milavan.nbmarketcenter.redpacket.payResult.query":
                JSONObject packet = packet(userId, data.getLongValue("clusterId"));
                JSONObject status = result("clusterId", packet.getLong("clusterId"));
                status.put("senderId", userId);
                status.put("status", packet.getIntValue("status"));
                return status;
            case "mtop.milavan.nbmarketcenter.redpacket.send.cluster.detail":
                return redPacketDetail(userId, data.getLongValue("clusterId"));
            case "mtop.milavan.nbmarketcenter.redpacket.send.record.page":
                return redPacketRecords(userId, data.getIntValue("startIndex"), data.getIntValue("pageSize"));
            default:
                throw new Fail("FAIL_SYS_API_NOT_FOUNDED", "No such API: " + api);
        }
    }

    /**
     * The payment service's confirmation that a red packet was paid; only tests call it.
     */
    public synchronized void confirmPayment(long clusterId) {
        JSONObject packet = mPackets.get(clusterId);
        if (packet == null) {
            throw new Fail("FAIL_BIZ_RED_PACKET_NOT_EXIST", "No such red packet");
        }
        packet.put("status", 1);
    }

    /** The acks the push channel sent back while userId was signed in. */
    public synchronized List<JSONObject> acks(long userId) {
        List<JSONObject> acks = mAcks.get(userId);
        return acks == null ? new ArrayList<JSONObject>() : new ArrayList<>(acks);
    }

    public synchronized void ack(long userId, JSONObject ack) {
        if (!mAcks.containsKey(userId)) {
            mAcks.put(userId, new ArrayList<JSONObject>());
        }
        mAcks.get(userId).add(ack);
    }

    /** Forgets every user's state and undelivered pushes (ids keep counting up). */
    public synchronized void reset() {
        mSessions.clear();
        mMessages.clear();
        mPhrases.clear();
        mPackets.clear();
        mOutbox.clear();
        mAcks.clear();
    }

    /**
     * Waits until the gateway's and the push channel's threads have nothing left to run.
     */
    public static void awaitIdle(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (sPending.get() > 0) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("Still busy after " + timeoutMs + " ms");
            }
            Thread.sleep(5);
        }
    }

    /**
     * Takes from userId's outbox what was pushed on the given topics, oldest first.
     */
    public synchronized List<Push> take(long userId, Collection<String> topics) {
        List<Push> taken = new ArrayList<>();
        List<Push> outbox = mOutbox.get(userId);
        if (outbox != null) {
            for (Iterator<Push> it = outbox.iterator(); it.hasNext(); ) {
                Push push = it.next();
                if (topics.contains(push.topic)) {
                    taken.add(push);
                    it.remove();
                }
            }
        }
        return taken;
    }

    private JSONObject sendMessage(long user, JSONObject data) {
        long sessId = data.getLongValue("sessId");
        JSONObject session = sessId != 0 ? session(user, sessId) : sessionWith(user, data.getLongValue("receiverId"));
        long peer = peer(session, user);
        JSONObject message = new JSONObject();
        message.put("msgId", nextId());
        message.put("sessionId", session.getLongValue("id"));
        message.put("senderId", user);
        message.put("userId", peer);
        message.put("msgType", data.getString("type"));
        message.put("msgContent", data.getString("content"));
        message.put("msgExtContent", data.getString("ext"));
        message.put("msgUniqueKey", data.getString("clientUniqueKey"));
        message.put("msgStatus", UNREAD);
        message.put("gmtCreate", now());
        mMessages.put(message.getLong("msgId"), message);
        push(peer, MESSAGE_TOPIC, Collections.singletonList(row(message, peer, 1)));
        pushConversations(session);
        JSONObject result = result("msgId", message.getLong("msgId"));
        result.put("clientUniqueKey", message.getString("msgUniqueKey"));
        result.put("sessionId", session.getLongValue("id"));
        return result;
    }

    /** The newest count messages before startIndex (a time in ms; 0: now), oldest first. */
    private JSONObject loadMessages(long user, JSONObject data) {
        long before = data.getLongValue("startIndex");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject message : messages(session(user, data.getLongValue("sessionId")))) {
            if (before == 0 || message.getLongValue("gmtCreate") < before) {
                list.add(view(message, user));
            }
        }
        int from = Math.max(0, list.size() - data.getIntValue("count"));
        JSONObject result = result("messageList", new ArrayList<>(list.subList(from, list.size())));
        result.put("end", from == 0);
        return result;
    }

    /** Marks user's unread messages of the session read (only msgIds when given). */
    private void markRead(long user, JSONObject session, List<Long> msgIds) {
        long peer = peer(session, user);
        List<DataRowDO> rows = new ArrayList<>();
        for (JSONObject message : messages(session)) {
            if (message.getLongValue("userId") == user && message.getIntValue("msgStatus") == UNREAD
                    && (msgIds == null || msgIds.contains(message.getLong("msgId")))) {
                message.put("msgStatus", READ);
                rows.add(row(message, peer, 2));
            }
        }
        push(peer, MESSAGE_TOPIC, rows);
        push(user, CONVERSATION_TOPIC, Collections.singletonList(conversation(session, user)));
    }

    private JSONObject revoke(long user, JSONObject data) {
        JSONObject session = session(user, data.getLongValue("sessionId"));
        JSONObject message = mMessages.get(data.getLongValue("msgId"));
        if (message == null || message.getLongValue("sessionId") != session.getLongValue("id")) {
            throw new Fail("FAIL_BIZ_MSG_NOT_EXIST", "No such message");
        }
        boolean revoked = message.getLongValue("senderId") == user && message.getIntValue("msgStatus") != REVOKE
                && now() - message.getLongValue("gmtCreate") <= REVOKE_LIMIT;
        if (revoked) {
            message.put("msgStatus", REVOKE);
            long peer = peer(session, user);
            push(peer, MESSAGE_TOPIC, Collections.singletonList(row(message, peer, 3)));
            pushConversations(session);
        }
        JSONObject result = result("cancelResult", revoked);
        result.put("msgId", message.getLong("msgId"));
        return result;
    }

    private JSONObject addPhrase(long user, JSONObject data) {
        JSONObject phrase = result("usualId", nextId());
        phrase.put("userId", user);
        phrase.put("source", data.getString("source"));
        phrase.put("content", data.getString("content"));
        phrase.put("gmt_create", now());
        phrase.put("gmt_modified", phrase.get("gmt_create"));
        mPhrases.put(phrase.getLong("usualId"), phrase);
        return phrase;
    }

    private JSONObject deletePhrase(long user, long usualId) {
        JSONObject phrase = mPhrases.get(usualId);
        boolean deleted = phrase != null && phrase.getLongValue("userId") == user;
        if (deleted) {
            mPhrases.remove(usualId);
        }
        return result("result", deleted);
    }

    private JSONObject createRedPacket(long user, JSONObject data) {
        BigDecimal amount = new BigDecimal(data.getString("amount")).setScale(2, RoundingMode.HALF_UP);
        if (amount.signum() <= 0) {
            throw new Fail("FAIL_BIZ_AMOUNT_ERROR", "The amount must be positive");
        }
        JSONArray receivers = new JSONArray();
        for (String id : data.getString("receiverIdList").split(",")) {
            receivers.add(Long.valueOf(id.trim()));
        }
        long clusterId = nextId();
        JSONObject packet = result("clusterId", clusterId);
        packet.put("senderId", user);
        packet.put("type", data.getIntValue("type"));
        packet.put("amount", amount);
        packet.put("size", data.getIntValue("size"));
        packet.put("memo", data.getString("memo"));
        packet.put("sessionId", data.getLong("sessionId"));
        packet.put("receiverList", receivers);
        packet.put("status", 0);
        packet.put("gmtCreate", now());
        packet.put("orderInfo", "out_trade_no=" + clusterId + "&total_amount=" + amount);
        mPackets.put(clusterId, packet);
        return packet;
    }

    private JSONObject redPacketDetail(long user, long clusterId) {
        JSONObject packet = packet(user, clusterId);
        JSONArray list = new JSONArray();
        for (Object receiver : packet.getJSONArray("receiverList")) {
            JSONObject item = result("receiverId", receiver);
            item.put("receiverName", String.valueOf(receiver));
            item.put("receiverPhoto", "");
            item.put("status", packet.getIntValue("status") == 1 ? "未领取" : "未支付");
            list.add(item);
        }
        JSONObject detail = result("senderId", user);
        detail.put("amount", packet.getBigDecimal("amount").toPlainString());
        detail.put("memo", packet.getString("memo"));
        detail.put("list", list);
        return detail;
    }

    /** The user's paid red packets, newest first, and their total. */
    private JSONObject redPacketRecords(long user, int start, int pageSize) {
        List<JSONObject> sent = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (JSONObject packet : mPackets.values()) {
            if (packet.getLongValue("senderId") == user && packet.getIntValue("status") == 1) {
                sent.add(0, packet);
                total = total.add(packet.getBigDecimal("amount"));
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        JSONArray records = new JSONArray();
        int end = Math.min(start + pageSize, sent.size());
        for (JSONObject packet : sent.subList(Math.min(start, end), end)) {
            JSONObject record = result("clusterId", packet.getLong("clusterId"));
            record.put("amount", packet.getBigDecimal("amount").toPlainString());
            record.put("dateDesc", format.format(new Date(packet.getLongValue("gmtCreate"))));
            record.put("status", "未领取");
            String memo = packet.getString("memo");
            record.put("title", memo == null || memo.isEmpty() ? "红包" : memo);
            records.add(record);
        }
        JSONObject result = result("totalAmount", total.toPlainString());
        result.put("records", records);
        result.put("end", end >= sent.size());
        return result;
    }

    private JSONObject session(long user, long sessionId) {
        JSONObject session = mSessions.get(sessionId);
        if (session == null || (session.getLongValue("a") != user && session.getLongValue("b") != user)) {
            throw new Fail("FAIL_BIZ_SESSION_NOT_EXIST", "No such session");
        }
        return session;
    }

    /** The session of the two users, made on their first message. */
    private JSONObject sessionWith(long user, long peer) {
        if (peer == 0 || peer == user) {
            throw new Fail("FAIL_BIZ_PARAM_ERROR", "No receiver");
        }
        for (JSONObject session : mSessions.values()) {
            if (peer(session, user) == peer && peer(session, peer) == user) {
                return session;
            }
        }
        JSONObject session = result("id", nextId());
        session.put("a", user);
        session.put("b", peer);
        session.put("gmtCreate", now());
        mSessions.put(session.getLong("id"), session);
        return session;
    }

    private long peer(JSONObject session, long user) {
        return session.getLongValue("a") == user ? session.getLongValue("b") : session.getLongValue("a");
    }

    /** The session's messages that are not revoked, oldest first. */
    private List<JSONObject> messages(JSONObject session) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject message : mMessages.values()) {
            if (message.getLongValue("sessionId") == session.getLongValue("id")
                    && message.getIntValue("msgStatus") != REVOKE) {
                list.add(message);
            }
        }
        return list;
    }

    /** A message as user sees it. */
    private JSONObject view(JSONObject message, long user) {
        JSONObject view = message.clone();
        view.put("msgSender", message.getLongValue("senderId") == user);
        view.put("senderNick", String.valueOf(message.getLongValue("senderId")));
        return view;
    }

    private DataRowDO row(JSONObject message, long user, int method) {
        return new DataRowDO(view(message, user).toJSONString(), message.getString("msgId"),
                message.getString("msgUniqueKey"), method);
    }

    private void pushConversations(JSONObject session) {
        for (String user : new String[]{"a", "b"}) {
            long id = session.getLongValue(user);
            push(id, CONVERSATION_TOPIC, Collections.singletonList(conversation(session, id)));
        }
    }

    /** The session as a conversation row of user's conversation list. */
    private DataRowDO conversation(JSONObject session, long user) {
        JSONObject last = null;
        int unread = 0;
        for (JSONObject message : messages(session)) {
            last = message;
            if (message.getLongValue("userId") == user && message.getIntValue("msgStatus") == UNREAD) {
                unread++;
            }
        }
        long id = session.getLongValue("id");
        long peer = peer(session, user);
        long time = (last != null ? last : session).getLongValue("gmtCreate");
        JSONObject conversation = result("conversationId", String.valueOf(id));
        conversation.put("status", 0);
        conversation.put("bizType", P2P);
        conversation.put("title", String.valueOf(peer));
        conversation.put("icon", "");
        conversation.put("link", "guoguo://go/im?sessionId=" + id + "&receiverCNUserId=" + peer);
        conversation.put("summary", last == null ? "" : summary(last));
        conversation.put("unreadCount", unread);
        conversation.put("top", false);
        conversation.put("isMute", 0);
        conversation.put("gmtCreate", session.getLongValue("gmtCreate"));
        conversation.put("gmtModified", time);
        conversation.put("showTime", time);
        return new DataRowDO(conversation.toJSONString(), String.valueOf(id), null, 2);
    }

    private String summary(JSONObject message) {
        switch (message.getString("msgType")) {
            case "text":
                return JSON.parseObject(message.getString("msgContent")).getString("text");
            case "picture":
                return "[图片]";
            case "audio":
                return "[语音]";
            case "red_packet":
                return "[红包]";
            default:
                return "[消息]";
        }
    }

    private void push(long user, String topic, List<DataRowDO> rows) {
        if (rows.isEmpty()) {
            return;
        }
        if (!mOutbox.containsKey(user)) {
            mOutbox.put(user, new ArrayList<Push>());
        }
        mOutbox.get(user).add(new Push(topic, new UpdateInfoDO(rows)));
        DoradoSubscriber.deliverLater();
    }

    private JSONObject packet(long user, long clusterId) {
        JSONObject packet = mPackets.get(clusterId);
        if (packet == null || packet.getLongValue("senderId") != user) {
            throw new Fail("FAIL_BIZ_RED_PACKET_NOT_EXIST", "No such red packet");
        }
        return packet;
    }

    private static JSONObject result(String key, Object value) {
        JSONObject result = new JSONObject();
        result.put(key, value);
        return result;
    }

    private long nextId() {
        return mNextId++;
    }

    /** Now in ms, later than any earlier time it gave, so that paging by time is exact. */
    private long now() {
        mLastTime = Math.max(System.currentTimeMillis(), mLastTime + 1);
        return mLastTime;
    }

    private static JSONObject loadTemplates() {
        try (InputStream in = ImServer.class.getResourceAsStream("templates.json")) {
            return JSON.parseObject(in, JSONObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What was pushed to a user on one topic. */
    public static class Push {
        public final String topic;
        public final UpdateInfoDO info;

        Push(String topic, UpdateInfoDO info) {
            this.topic = topic;
            this.info = info;
        }
    }

    /** A refusal, whose message is the reply's ret "CODE::message". */
    public static class Fail extends RuntimeException {
        public Fail(String code, String message) {
            super(code + "::" + message);
        }
    }

    /** One background thread whose unfinished tasks awaitIdle waits for. */
    public static class Worker {
        private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "stand-in-worker");
                thread.setDaemon(true);
                return thread;
            }
        });

        public void run(final Runnable task) {
            sPending.incrementAndGet();
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        sPending.decrementAndGet();
                    }
                }
            });
        }
    }
}
