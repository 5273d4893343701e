// Stand-in for JMessage (cn.jpush.im, JMessage Android 2.x): the chat server can't be had, so this in-process one
// keeps the accounts, their conversations, the logged-in account and the event receivers, in memory. Its accounts are
// the back end's: each customer of the shop server replacement's seed (shopserver/seed.json) as telephone + "_client"
// with that customer's password, each store's non-empty chat_id with its chat_password, and each user registered since.
package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.api.BasicCallback;

public final class LocalServer {

    static String appKey = "";
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<Object, String> receivers = new LinkedHashMap<>(); // receiver -> its account
    private static Account current;
    private static long lastMessageId;

    private static final class Account {
        final UserInfo info;
        final String password;
        final Map<String, Conversation> conversations = new LinkedHashMap<>();

        Account(String userName, String password) {
            info = new UserInfo(userName);
            this.password = password;
        }
    }

    static {
        try (Reader in = new InputStreamReader(LocalServer.class.getResourceAsStream("/shopserver/seed.json"),
                StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
            for (JsonElement customer : seed.getAsJsonArray("customers")) {
                JsonObject c = customer.getAsJsonObject();
                register(c.get("telephone").getAsString() + "_client", c.get("password").getAsString());
            }
            for (JsonElement store : seed.getAsJsonArray("stores")) {
                JsonObject s = store.getAsJsonObject();
                if (!s.get("chat_id").getAsString().isEmpty()) {
                    register(s.get("chat_id").getAsString(), s.get("chat_password").getAsString());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private LocalServer() {
    }

    public static synchronized void setAppKey(String key) {
        appKey = key;
    }

    public static String describe(int code) {
        switch (code) {
            case 0: return "Success";
            case 898001: return "User exist";
            case 898002: return "No such user";
            case 801003: return "Login user not registered";
            case 801004: return "Invalid password";
            case 871300: return "Have not logged in.";
            default: return "Error " + code;
        }
    }

    public static synchronized int register(String userName, String password) {
        if (accounts.containsKey(userName)) {
            return 898001;
        }
        accounts.put(userName, new Account(userName, password));
        return 0;
    }

    public static synchronized int login(String userName, String password) {
        Account account = accounts.get(userName);
        if (account == null) {
            return 801003;
        }
        if (!account.password.equals(password)) {
            return 801004;
        }
        current = account;
        return 0;
    }

    public static synchronized boolean loggedIn() {
        return current != null;
    }

    public static synchronized UserInfo findUser(String userName) {
        Account account = accounts.get(userName);
        return account == null ? null : account.info;
    }

    /** The logged-in account's conversations, the one with the newest message first. */
    public static synchronized List<Conversation> conversations() {
        List<Conversation> list = current == null ? new ArrayList<Conversation>()
                : new ArrayList<>(current.conversations.values());
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(latestTime(b), latestTime(a));
            }
        });
        return list;
    }

    private static long latestTime(Conversation conversation) {
        Message latest = conversation.getLatestMessage();
        return latest == null ? 0 : latest.createTime;
    }

    static synchronized Conversation conversationWith(String userName) {
        Account target = accounts.get(userName);
        return current == null || target == null ? null : conversationOf(current, target.info);
    }

    private static Conversation conversationOf(Account account, UserInfo target) {
        Conversation conversation = account.conversations.get(target.getUserName());
        if (conversation == null) {
            conversation = new Conversation(account.info, target);
            account.conversations.put(target.getUserName(), conversation);
        }
        return conversation;
    }

    static synchronized long nextMessageId() {
        return ++lastMessageId;
    }

    public static synchronized void addReceiver(Object receiver) {
        receivers.put(receiver, current == null ? null : current.info.getUserName());
    }

    public static synchronized void removeReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /**
     * Sends a message of the logged-in account: stores it in the sender's conversation, puts a received copy in the
     * target's conversation (one more unread; a picture comes as its thumbnail, the full size not yet downloaded),
     * hands the copy to the target account's receivers and reports the result to the message's send-complete callback.
     */
    public static void send(Message message) {
        int code;
        Message received = null;
        List<Object> targetReceivers = new ArrayList<>();
        synchronized (LocalServer.class) {
            UserInfo target = (UserInfo) message.getTargetInfo();
            if (current == null || current.info != message.from) {
                code = 871300;
            } else {
                conversationOf(current, target).messages.add(message);
                received = new Message(nextMessageId(), message.from, message.from, MessageDirect.receive,
                        message.content instanceof ImageContent ? ((ImageContent) message.content).received()
                                : message.content, message.createTime);
                Conversation inbox = conversationOf(accounts.get(target.getUserName()), message.from);
                inbox.messages.add(received);
                inbox.unread++;
                for (Map.Entry<Object, String> entry : receivers.entrySet()) {
                    if (target.getUserName().equals(entry.getValue())) {
                        targetReceivers.add(entry.getKey());
                    }
                }
                code = 0;
            }
        }
        if (received != null) {
            MessageEvent event = new MessageEvent(received);
            for (Object receiver : targetReceivers) {
                dispatch(receiver, event);
            }
        }
        final BasicCallback callback = message.sendCompleteCallback;
        if (callback != null) {
            final int result = code;
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(result, describe(result));
                }
            });
        }
    }

    /** Calls the receiver's public onEvent(MessageEvent) now and its onEventMainThread(MessageEvent) on the main thread. */
    private static void dispatch(final Object receiver, final MessageEvent event) {
        for (final Method method : receiver.getClass().getMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !parameters[0].isAssignableFrom(MessageEvent.class)) {
                continue;
            }
            if (method.getName().equals("onEvent")) {
                // This runs on the sending thread before send returns, whereas JMessage calls
                // onEvent on a background thread.
                invoke(method, receiver, event);
            } else if (method.getName().equals("onEventMainThread")) {
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        invoke(method, receiver, event);
                    }
                });
            }
        }
    }

    private static void invoke(Method method, Object receiver, MessageEvent event) {
        try {
            method.setAccessible(true);
            method.invoke(receiver, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    public static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
