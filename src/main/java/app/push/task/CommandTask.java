/*
 * Runs one of many handlers for incoming push commands, chosen by the integer taskType fixed when
 * the task is built. execute casts the Command to the subtype its branch expects. Handlers check
 * signatures with the app public key through BaseTask.verify. They send receipt and report
 * commands through PushManager and keep tag and alias state in the proxy's store. Results reach
 * the PushListener either directly or through DispatchTask and runnables posted on TaskExecutor.
 * Some failures are recorded in resultCode, and case 1 delegates to a fresh task of type 8 or 9
 * that shares this listener.
 */
package app.push.task;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.soloader.b0_2;

import fa.Command;
import fa.PushManager;
import fa.TaskExecutor;

import ha.AppSubscribeCommand;
import ha.ClientEventCommand;
import ha.ClickCommand;
import ha.DispatcherCommand;
import ha.GuideDialogCommand;
import ha.NotifyResultCommand;
import ha.ReceiptCommand;
import ha.ReportCommand;
import ha.SubscribeCommand;
import ha.SubscribeDialogCommand;
import ha.TagsCommand;
import ha.UndoCommand;
import ha.ArrivedCommand;
import ha.ArrivedMessageCommand;
import ha.MessageCommand;

import j.PushServiceProxy;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import stats.StatsReporter;
import app.audio.NotificationParser;
import app.tasks.DispatchRunnable;
import app.tasks2.DispatchTask;
import na.NotificationInfo;
import na.PushMessage;
import na.TransmissionMessage;
import oa.PushEnvironment;
import wa.CallMessage;
import wa.PushListener;
import ya.KeyUtils;
import ya.Logger;
import ya.MathUtil;
import ya.NotificationHelper;
import ya.SharedPrefs;
import ya.ContextHolder;

/**
 * A single task class whose behaviour depends only on taskType. The same instance runs one branch
 * per execute call, and a type outside 0 to 16 falls into the default notification-arrived branch.
 */
public final class CommandTask extends BaseTask {
    /**
     * Selects the switch branch in execute. It is final and set only by the constructor, so one
     * task always handles one kind of command.
     */
    public final int taskType;

    /**
     * Handles a tag or alias removal result. Entries are split by prefix: "ali/" entries count as
     * aliases and "tag/" entries as tags, and any other entry is ignored. For example, success
     * list ["tag/news", "ali/bob", "x"] gives tags [news] and aliases [bob], and "x" is dropped.
     * Each group that has any success or failure updates local state, saves the result and posts
     * its own TagsDeleteRunnable.
     */
    private void removeTags(Command command) {
        TagsCommand cmd = (TagsCommand) command;
        List<String> successTags = cmd.successTags;
        List<String> failTags = cmd.failTags;
        ArrayList<String> tags = new ArrayList<String>();
        ArrayList<String> aliass = new ArrayList<String>();
        ArrayList<String> failTag = new ArrayList<String>();
        ArrayList<String> failAlias = new ArrayList<String>();
        int errorCode = cmd.errorCode;
        Logger.i("OnDelTagsTask", "doTask,删除成功的标签 = " + successTags + " 删除失败的= " + failTags + " 错误码= " + errorCode);
        String taskId = cmd.taskId;
        // Either list may be null, in which case it simply contributes no entries.
        if (successTags != null) {
            for (String tag : successTags) {
                if (tag.startsWith("ali/")) {
                    aliass.add(tag.replace("ali/", ""));
                } else if (tag.startsWith("tag/")) {
                    tags.add(tag.replace("tag/", ""));
                }

            }
        }
        if (failTags != null) {
            for (String tag : failTags) {
                if (tag.startsWith("ali/")) {
                    failAlias.add(tag.replace("ali/", ""));
                } else if (tag.startsWith("tag/")) {
                    failTag.add(tag.replace("tag/", ""));
                }
            }
        }
        // The proxy's store is shared with the set-tags branch of execute, which writes the same
        // "APP_TAGS" and "APP_ALIAS" keys.
        PushServiceProxy proxy = PushEnvironment.proxy;
        // The tag group is handled when there is at least one success or one failure. When only
        // failures exist, the stored tags are left untouched but the result is still saved and
        // dispatched.
        if (tags.size() > 0 || failTag.size() > 0) {
            Logger.i("OnDelTagsTask", "doTask1,删除成功的别名 = " + tags + " 删除失败的别名= " + failTag + " 错误码= " + errorCode);
            if (tags.size() > 0) {
                PushManager.getInstance();
                try {
                    if (tags.size() > 0) {
                        // "APP_TAGS" holds a JSON object keyed by tag name. Removing a key for
                        // each successfully deleted tag keeps the store in step with the
                        // server-side subscription list.
                        String json = proxy.getState().store.getString("APP_TAGS", null);
                        JSONObject object;
                        if (TextUtils.isEmpty(json)) {
                            object = new JSONObject();
                        } else {
                            object = new JSONObject(json);
                        }
                        for (String tag : tags) {
                            object.remove(tag);
                        }
                        String json1 = object.toString();
                        if (TextUtils.isEmpty(json1)) {
                            proxy.getState().store.remove("APP_TAGS");
                        } else {
                            proxy.getState().store.putString("APP_TAGS", json1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    proxy.getState().store.remove("APP_TAGS");
                }
            }
            // saveResult runs once per group. When a command carries both tags and aliases, it is
            // called twice with the same taskId and error code.
            PushManager.getInstance().saveResult(cmd.taskId, errorCode);
            // The final argument distinguishes the two groups: 0 marks tag results here, and 1
            // marks alias results below.
            TaskExecutor.post(new TagsDeleteRunnable(this, errorCode, tags, failTag, taskId, 0));
        }
        // The alias group follows the same rule: it is handled if any alias succeeded or failed.
        if (aliass.size() > 0 || failAlias.size() > 0) {
            Logger.i("OnDelTagsTask", "doTask1,删除成功的标签 = " + tags + " 删除失败的标签= " + failTag + " 错误码= " + errorCode);
            if (aliass.size() > 0) {
                PushManager m = PushManager.getInstance();
                // The cached alias is cleared only if it is among the removed ones. Removing other
                // aliases leaves PushManager.alias and "APP_ALIAS" untouched.
                if (aliass.contains(m.alias)) {
                    m.alias = null;
                    proxy.getState().store.remove("APP_ALIAS");
                }
            }
            PushManager.getInstance().saveResult(cmd.taskId, errorCode);
            TaskExecutor.post(new TagsDeleteRunnable(this, errorCode, aliass, failAlias, taskId, 1));
        }
    }

    /**
     * Copies each map entry into the intent as a string extra. A null map, a null entry or a null
     * key is skipped, while a null value is still put as a null extra.
     */
    public static void putExtras(Intent intent, Map<String, String> map) {
        if (map != null && map.entrySet() != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry != null && entry.getKey() != null) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Dispatches on taskType. Every branch casts command to its own subtype, so passing a command
     * of the wrong class for the chosen type throws ClassCastException, except in case 5, which
     * catches it.
     */
    @Override
    public final void execute(Command command) {
        switch (this.taskType) {
            // Handles a notification click. The click is acknowledged to the server only after its
            // signature checks out.
            case 0: {
                if (command == null) {
                    Logger.w("OnNotificationClickSendThirdAppReceiveTask", "command is null");
                    return;
                }
                ClickCommand clickCommand = (ClickCommand) command;
                PushManager.getInstance();
                PublicKey pubKey = KeyUtils.getPublicKey(this.context);
                String str;
                // The signed text is the command's content when present. Otherwise it is the
                // content parsed from the attached message, or null when there is no message,
                // which then has to pass verify as-is.
                if (TextUtils.isEmpty(clickCommand.content)) {
                    PushMessage message = clickCommand.message;
                    str = message == null ? null : NotificationParser.parseContent(message);
                } else {
                    str = clickCommand.content;
                }
                // On a failed signature check, resultCode becomes 1021 and nothing is sent or
                // dispatched.
                if (!BaseTask.verify(pubKey, str, clickCommand.sign)) {
                    this.resultCode = 1021;
                    return;
                }
                // The receipt carries the message id as a string and is sent before the message
                // presence check. A verified click without a message is therefore still
                // acknowledged.
                ReceiptCommand receiptCommand = new ReceiptCommand(String.valueOf(clickCommand.messageId));
                PushManager.getInstance().sendCommand(receiptCommand);
                NotificationInfo notify = clickCommand.message;
                if (notify != null) {
                    Logger.d("OnNotificationClickSendThirdAppReceiveTask", "targetType is " + notify.targetType + " ; msgid is " + notify.messageId);
                    DispatchTask dispatchTask = new DispatchTask(this, notify, 13, false);
                    Handler handler = TaskExecutor.handler;
                    // TaskExecutor.handler may be null, in which case the click dispatch is
                    // silently skipped.
                    if (handler != null) {
                        handler.post(dispatchTask);
                    }
                    return;
                }
                Logger.w("OnNotificationClickSendThirdAppReceiveTask", "notify is null");
                Logger.error("通知内容为空，" + clickCommand.messageId);
                // A verified click with no message is reported to stats under code 1027 with the
                // click's message id.
                StatsReporter.report(clickCommand.messageId, 1027L);
                return;
            }
            case 1: {
                Context context = this.context;
                // Chooses the click handler from MathUtil.canReceive on this app's own package and
                // the client RECEIVE action. A true result runs type 9, otherwise type 8. The
                // delegate runs synchronously on this thread, and the listener is copied so
                // callbacks still reach the same PushListener.
                if (MathUtil.canReceive(context, context.getPackageName(), "com.vivo.pushclient.action.RECEIVE")) {
                    CommandTask task = new CommandTask(command, 9);
                    task.listener = this.listener;
                    task.execute(command);
                } else {
                    CommandTask task = new CommandTask(command, 8);
                    task.listener = this.listener;
                    task.execute(command);
                }
                return;
            }
            case 2: {
                // Forwards the guide dialog result to the listener. Without a listener, the result
                // is dropped.
                int result = ((GuideDialogCommand) command).result;
                PushListener pushListener = this.listener;
                if (pushListener != null) {
                    pushListener.onNotifyGuideDialogResult(result);
                }
                return;
            }
            case 3: {
                NotifyResultCommand notifyResultCommand = (NotifyResultCommand) command;
                // The notify result is handed off with dispatch code 14, so the listener is
                // reached from the TaskExecutor rather than from this call.
                TaskExecutor.post(new DispatchTask(this, notifyResultCommand, 14, false));
                return;
            }
            // Handles a tag or alias set result. It uses the same "ali/" and "tag/" split as
            // removeTags, but it adds entries instead of removing them.
            case 4: {
                TagsCommand cmd = (TagsCommand) command;
                List<String> successTags = cmd.successTags;
                List<String> failTags = cmd.failTags;
                ArrayList<String> tags = new ArrayList<String>();
                ArrayList<String> aliass = new ArrayList<String>();
                ArrayList<String> failTag = new ArrayList<String>();
                ArrayList<String> failAlias = new ArrayList<String>();
                int errorCode = cmd.errorCode;
                Logger.i("OnSetTagsTask", "doTask,删除成功的标签 = " + successTags + " 删除失败的= " + failTags + " 错误码= " + errorCode);
                String taskId = cmd.taskId;
                if (successTags != null) {
                    for (String tag : successTags) {
                        if (tag.startsWith("ali/")) {
                            aliass.add(tag.replace("ali/", ""));
                        } else if (tag.startsWith("tag/")) {
                            tags.add(tag.replace("tag/", ""));
                        }

                    }
                }
                if (failTags != null) {
                    for (String tag : failTags) {
                        if (tag.startsWith("ali/")) {
                            failAlias.add(tag.replace("ali/", ""));
                        } else if (tag.startsWith("tag/")) {
                            failTag.add(tag.replace("tag/", ""));
                        }
                    }
                }
                PushServiceProxy proxy = PushEnvironment.proxy;
                // As with removal, the tag group is processed when either list is non-empty, and
                // storage changes only when some tag succeeded.
                if (tags.size() > 0 || failTag.size() > 0) {
                    Logger.i("OnSetTagsTask", "doTask1,订阅成功的标签 = " + tags + " 订阅失败的标签= " + failTag + " 错误码= " + errorCode);
                    if (tags.size() > 0) {
                        PushManager.getInstance();
                        try {
                            if (tags.size() > 0) {
                                String json = proxy.getState().store.getString("APP_TAGS", null);
                                JSONObject object;
                                if (TextUtils.isEmpty(json)) {
                                    object = new JSONObject();
                                } else {
                                    object = new JSONObject(json);
                                }
                                for (String tag : tags) {
                                    // Each subscribed tag is stored with the current time in
                                    // milliseconds as its value. Re-subscribing an existing tag
                                    // overwrites its timestamp instead of duplicating it.
                                    object.put(tag, System.currentTimeMillis());
                                }
                                String json1 = object.toString();
                                if (TextUtils.isEmpty(json1)) {
                                    proxy.getState().store.remove("APP_TAGS");
                                } else {
                                    proxy.getState().store.putString("APP_TAGS", json1);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            proxy.getState().store.remove("APP_TAGS");
                        }
                    }

                    PushManager.getInstance().saveResult(cmd.taskId, errorCode);
                    TaskExecutor.post(new TagsSetRunnable(this, errorCode, tags, failTag, taskId, 0));
                }
                if (aliass.size() > 0 || failAlias.size() > 0) {
                    Logger.i("OnSetTagsTask", "doTask1,订阅成功的别名 = " + tags + " 订阅失败的别名= " + failTag + " 错误码= " + errorCode);
                    // Only the first successful alias is kept. With successes ["ali/a", "ali/b"],
                    // PushManager.alias and "APP_ALIAS" both become "a".
                    if (aliass.size() > 0) {
                        String alias = PushManager.getInstance().alias = aliass.get(0);
                        proxy.getState().store.putString("APP_ALIAS", alias);
                    }

                    PushManager.getInstance().saveResult(cmd.taskId, errorCode);
                    // Alias results are dispatched with group flag 1, mirroring the tag dispatch
                    // above, which uses 0.
                    TaskExecutor.post(new TagsSetRunnable(this, errorCode, aliass, failAlias, taskId, 1));
                }
                return;
            }
            case 5:
                // Everything here, including the cast, is inside a catch of Throwable. A wrong
                // command type or a listener exception is logged instead of propagating.
                try {
                    SubscribeDialogCommand subscribeDialogCommand = (SubscribeDialogCommand) command;
                    int result = subscribeDialogCommand.result;
                    ArrayList<String> operations = subscribeDialogCommand.operations;
                    Logger.i("OnSubscribeDialogResultTask", "doTask: result:" + result + " operations:" + operations);
                    if (this.listener != null) {
                        this.listener.onSubscribeDialogResult(result, operations);
                    }
                    return;
                } catch (Throwable th) {
                    Logger.exception("OnSubscribeDialogResultTask", "doTask error", th);
                    return;
                }
            case 6: {
                // Handles an unbind result. PushManager gets the code and package first, and then
                // the result is dispatched with code 15.
                AppSubscribeCommand subscribeAppCommand = (AppSubscribeCommand) command;
                Logger.i("OnUnBindTask", "doTask,解订阅APP结果 = " + subscribeAppCommand.code + " clientToken= " + subscribeAppCommand.clientToken);
                PushManager.getInstance().handleBindResult(subscribeAppCommand.code, subscribeAppCommand.packageName);
                TaskExecutor.post(new DispatchTask(this, subscribeAppCommand, 15, false));
                return;
            }
            case 7: {
                // Handles a request to withdraw a shown notification. The signed value is the
                // target id as a decimal string, and -1 means no target, in which case null is
                // verified.
                UndoCommand undoCommand = (UndoCommand) command;
                PushManager.getInstance();
                Context context = this.context;
                PublicKey pubKey = KeyUtils.getPublicKey(context);
                long targetId = undoCommand.targetId;
                // A failed check sends a report with code 1021 carrying the withdrawn message id
                // and, when known, the app id as "remoteAppId". Nothing is cancelled.
                if (!BaseTask.verify(pubKey, targetId != -1L ? String.valueOf(targetId) : null, undoCommand.sign)) {
                    Logger.d("OnUndoMsgTask", " vertify msg is error ");
                    ReportCommand reportErrorCommand = new ReportCommand(1021L);
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("messageID", String.valueOf(undoCommand.messageId));
                    String appId = PushEnvironment.proxy.getState().getAppId();
                    if (!TextUtils.isEmpty(appId)) {
                        hashMap.put("remoteAppId", appId);
                    }
                    reportErrorCommand.params = hashMap;
                    PushManager.getInstance().sendCommand(reportErrorCommand);
                    return;
                }
                long undoId = undoCommand.targetId;
                PushManager.getInstance();
                // The id of the last shown notification is read from SharedPrefs, with -1 when
                // none is stored. Cancellation happens only when it equals the target id, so a
                // withdrawal for an older message does nothing.
                long notifyID = SharedPrefs.getInstance().getLong("com.vivo.push.notify_key", -1L);
                boolean undoNotifyMessage = false;
                if (notifyID == undoId) {
                    Logger.d("NotifyManager", "undo showed message ".concat(String.valueOf(undoId)));
                    Logger.info("回收已展示的通知： ".concat(String.valueOf(undoId)));
                    NotificationHelper.init(context);
                    NotificationManager notificationManager = NotificationHelper.manager;
                    if (notificationManager != null) {
                        // The notification is cancelled by the fixed id 20000000, not by message
                        // id. The match check above is what ties the cancel to the requested
                        // message.
                        notificationManager.cancel(20000000);
                        undoNotifyMessage = true;
                    }
                } else {
                    Logger.d("NotifyManager", "current showing message id " + notifyID + " not match " + undoId);
                    Logger.info("与已展示的通知" + notifyID + "与待回收的通知" + undoId + "不匹配");
                }
                Logger.d("OnUndoMsgTask", "undo message " + undoCommand.targetId + ", " + undoNotifyMessage);
                long messageId = undoCommand.targetId;
                // A successful cancel is reported to stats under code 1031. A mismatch or a
                // missing NotificationManager only logs the failure.
                if (undoNotifyMessage) {
                    Logger.v("回收client通知成功, 上报埋点 1031, messageId = " + messageId);
                    StatsReporter.report(undoCommand.targetId, 1031L);
                    return;
                }
                Logger.d("OnUndoMsgTask", "undo message fail，messageId = " + messageId);
                Logger.error("回收client通知失败，messageId = " + undoCommand.targetId);
                return;
            }
            case 8: {
                // Opens a clicked notification inside this app without the client RECEIVE action;
                // case 1 selects this branch. The null check after the cast matters because
                // casting null succeeds.
                ArrivedCommand onNotifyArrivedCommand = (ArrivedCommand) command;
                if (onNotifyArrivedCommand == null) {
                    Logger.d("NotifyInnerClientTask", "current onNotifyArrivedCommand is null");
                    return;
                }
                PushMessage item = onNotifyArrivedCommand.message;
                if (item == null) {
                    Logger.d("NotifyInnerClientTask", "current notification item is null");
                    return;
                }
                // The parsed NotificationInfo supplies skipType and skipContent, which drive the
                // intent choice below.
                NotificationInfo notify = NotificationParser.parse(item);
                Context context = this.context;
                // Only a command addressed to this app's own package is handled. Otherwise the
                // branch just logs and returns.
                boolean isMatch = context.getPackageName().equals(onNotifyArrivedCommand.packageName);
                if (isMatch) {
                    NotificationHelper.init(context);
                    NotificationManager localNotificationManager = NotificationHelper.manager;
                    if (localNotificationManager != null) {
                        // The shown notification with fixed id 20000000 is cancelled before the
                        // click is acted on.
                        localNotificationManager.cancel(20000000);
                    }
                }
                if (isMatch) {
                    // The click report uses code 1030 with type "2", the message id, this package
                    // as "platform" and, when known, the app id.
                    ReportCommand reportCommand = new ReportCommand(1030L);
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("type", "2");
                    hashMap.put("messageID", String.valueOf(onNotifyArrivedCommand.messageId));
                    hashMap.put("platform", context.getPackageName());
                    String string = PushEnvironment.proxy.getState().getAppId();
                    if (!TextUtils.isEmpty(string)) {
                        hashMap.put("remoteAppId", string);
                    }
                    reportCommand.params = hashMap;
                    PushManager.getInstance().sendCommand(reportCommand);
                    Logger.d("NotifyInnerClientTask", "notification is clicked by skip type[" + notify.skipType + "]");
                    Logger.d("NotifyInnerClientTask", "notification is clicked by skip content[" + notify.skipContent + "]");
                    try {
                        Intent intent;
                        if (notify.skipType == 2) {
                            String content = notify.skipContent;
                            if (TextUtils.isEmpty(content)) {
                                return;
                            }
                            String toLowerCase = content.toLowerCase();
                            if (!toLowerCase.startsWith("http://") && !toLowerCase.startsWith("https://")) {
                                return;
                            }
                            Uri uri = Uri.parse(content);
                            intent = new Intent("android.intent.action.VIEW", uri);
                            // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed because the
                            // activity is started from a non-activity context.
                            intent.setFlags(268435456);
                        } else {
                            // Every other skip type builds an intent from the command's action,
                            // with an explicit component only when both pkg and className are
                            // non-empty.
                            String action = onNotifyArrivedCommand.action;
                            intent = new Intent(action);
                            if (!TextUtils.isEmpty(onNotifyArrivedCommand.pkg) && !TextUtils.isEmpty(onNotifyArrivedCommand.className)) {
                                intent.setComponent(new ComponentName(onNotifyArrivedCommand.pkg, onNotifyArrivedCommand.className));
                            }
                            String componentPackage = intent.getComponent() == null ? null : intent.getComponent().getPackageName();
                            // A component in another package is refused, so the intent can only
                            // open an activity of this app.
                            if (!TextUtils.isEmpty(componentPackage) && !context.getPackageName().equals(componentPackage)) {
                                Logger.w("NotifyInnerClientTask", "inner activity component error : local pkgName is " + context.getPackageName() + "; but remote pkgName is " + componentPackage);
                                return;
                            }
                            Uri data = onNotifyArrivedCommand.uri;
                            if (data != null) {
                                intent.setData(data);
                            }
                            // Clearing the selector and pinning the package to this app keep
                            // resolution inside the app. 335544320 is FLAG_ACTIVITY_NEW_TASK plus
                            // FLAG_ACTIVITY_CLEAR_TOP.
                            intent.setSelector(null);
                            intent.setPackage(context.getPackageName());
                            intent.addFlags(335544320);
                            // The lookup uses MATCH_DEFAULT_ONLY. Here a non-exported activity is
                            // only logged and is still started, unlike case 9, which returns.
                            ActivityInfo aInfo = intent.resolveActivityInfo(context.getPackageManager(), 65536);
                            if (aInfo != null && !aInfo.exported) {
                                Logger.d("NotifyInnerClientTask", "activity is not exported : " + aInfo.toString());
                            }
                        }
                        // Extras come from the command itself for both intent kinds. Any failure
                        // while building or starting the intent is caught and printed.
                        intent.putExtras(onNotifyArrivedCommand.getExtras());
                        context.startActivity(intent);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    return;
                }
                Logger.w("NotifyInnerClientTask", "notify is " + notify + " ; isMatch is " + isMatch);
                return;
            }
            case 9: {
                // Opens a clicked notification through the full client path; case 1 selects it
                // when the RECEIVE action resolves. Unlike case 8, there is no null check on the
                // command before reading its message.
                ArrivedCommand onNotifyArrivedCommand2 = (ArrivedCommand) command;
                PushMessage item = onNotifyArrivedCommand2.message;
                if (item == null) {
                    Logger.d("NotifyOpenClientTask", "current notification item is null");
                    return;
                }
                NotificationInfo notify = NotificationParser.parse(item);
                Context context = this.context;
                // Package matching, notification cancel and the 1030 click report work the same
                // way as in case 8.
                boolean isMatch = context.getPackageName().equals(onNotifyArrivedCommand2.packageName);
                if (isMatch) {
                    NotificationHelper.init(context);
                    NotificationManager localNotificationManager2 = NotificationHelper.manager;
                    if (localNotificationManager2 != null) {
                        localNotificationManager2.cancel(20000000);
                    }
                }
                if (isMatch) {
                    ReportCommand reportCommand2 = new ReportCommand(1030L);
                    HashMap<String, String> hashMap2 = new HashMap<String, String>();
                    hashMap2.put("type", "2");
                    hashMap2.put("messageID", String.valueOf(onNotifyArrivedCommand2.messageId));
                    hashMap2.put("platform", context.getPackageName());
                    String string = PushEnvironment.proxy.getState().getAppId();
                    if (!TextUtils.isEmpty(string)) {
                        hashMap2.put("remoteAppId", string);
                    }
                    reportCommand2.params = hashMap2;
                    PushManager.getInstance().sendCommand(reportCommand2);
                    Logger.d("NotifyOpenClientTask", "notification is clicked by skip type[" + notify.skipType + "]");
                    // Each known skip type ends by posting an open callback with dispatch code 17,
                    // including when a link is rejected or an activity start fails. Unknown types
                    // only log and send no callback.
                    switch (notify.skipType) {
                        case 1: {
                            // Skip type 1 runs a DispatchTask built from the context and the
                            // notification extras on a new plain thread, not on the TaskExecutor.
                            new Thread(new DispatchTask(this, context, notify.extras)).start();
                            DispatchTask openTask = new DispatchTask(this, notify, 17, false);
                            Handler handler = TaskExecutor.handler;
                            if (handler != null) {
                                handler.post(openTask);
                            }
                            return;
                        }
                        case 2: {
                            String url = notify.skipContent;
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                Logger.w("NotifyOpenClientTask", "url not legal");
                            } else {
                                Uri uri2 = Uri.parse(url);
                                Intent intent2 = new Intent("android.intent.action.VIEW", uri2);
                                // The notification extras are copied onto the VIEW intent through
                                // putExtras. A start failure is logged with the URI and not
                                // rethrown.
                                intent2.setFlags(268435456);
                                putExtras(intent2, notify.extras);
                                try {
                                    context.startActivity(intent2);
                                } catch (Exception e3) {
                                    Logger.w("NotifyOpenClientTask", "startActivity error : ".concat(String.valueOf(uri2)));
                                }
                            }
                            DispatchTask openTask = new DispatchTask(this, notify, 17, false);
                            Handler handler = TaskExecutor.handler;
                            if (handler != null) {
                                handler.post(openTask);
                            }
                            return;
                        }
                        case 3: {
                            // Skip type 3 starts nothing itself and only notifies the listener
                            // through the open callback.
                            DispatchTask openTask = new DispatchTask(this, notify, 17, false);
                            Handler handler = TaskExecutor.handler;
                            if (handler != null) {
                                handler.post(openTask);
                            }
                            return;
                        }
                        case 4: {
                            String intentUri = notify.skipContent;
                            try {
                                // Skip type 4 treats skipContent as an intent URI. Flag 1 is
                                // Intent.URI_INTENT_SCHEME, so "intent:" strings are parsed.
                                Intent parseUri = Intent.parseUri(intentUri, 1);
                                String intentPackage = parseUri.getPackage();
                                // An explicit package or component pointing at another app stops
                                // the branch before the open callback is posted.
                                if (!TextUtils.isEmpty(intentPackage) && !context.getPackageName().equals(intentPackage)) {
                                    Logger.w("NotifyOpenClientTask", "open activity error : local pkgName is " + context.getPackageName() + "; but remote pkgName is " + parseUri.getPackage());
                                    return;
                                }
                                String componentPackage = parseUri.getComponent() == null ? null : parseUri.getComponent().getPackageName();
                                if (!TextUtils.isEmpty(componentPackage) && !context.getPackageName().equals(componentPackage)) {
                                    Logger.w("NotifyOpenClientTask", "open activity component error : local pkgName is " + context.getPackageName() + "; but remote pkgName is " + parseUri.getPackage());
                                    return;
                                }
                                // As in case 8, the intent is pinned to this package with NEW_TASK
                                // and CLEAR_TOP set.
                                parseUri.setSelector(null);
                                parseUri.setPackage(context.getPackageName());
                                parseUri.addFlags(335544320);
                                putExtras(parseUri, notify.extras);
                                ActivityInfo aInfo = parseUri.resolveActivityInfo(context.getPackageManager(), 65536);
                                // Here a non-exported activity aborts the open and skips the
                                // callback.
                                if (aInfo != null && !aInfo.exported) {
                                    Logger.w("NotifyOpenClientTask", "activity is not exported : " + aInfo.toString());
                                    return;
                                }
                                context.startActivity(parseUri);
                            } catch (Exception e5) {
                                Logger.exception("NotifyOpenClientTask", "open activity error : ".concat(String.valueOf(intentUri)), e5);
                            }
                            DispatchTask openTask = new DispatchTask(this, notify, 17, false);
                            Handler handler = TaskExecutor.handler;
                            if (handler != null) {
                                handler.post(openTask);
                            }
                            return;
                        }
                        default:
                            Logger.w("NotifyOpenClientTask", "illegitmacy skip type error : " + notify.skipType);
                            return;
                    }
                }
                Logger.w("NotifyOpenClientTask", "notify is " + notify + " ; isMatch is " + isMatch);
                return;
            }
            case 10: {
                // Handles a bind result. The client token and extra data go to PushManager before
                // the result is dispatched with code 8 through DispatchRunnable.
                AppSubscribeCommand subscribeAppCommand = (AppSubscribeCommand) command;
                String clientToken = subscribeAppCommand.clientToken;
                Logger.d("OnBindTask", "doTask,订阅APP结果 = " + subscribeAppCommand.code + " clientToken= " + clientToken);
                PushManager.getInstance().handleBindResult(subscribeAppCommand.code, subscribeAppCommand.packageName, clientToken, subscribeAppCommand.extra);
                TaskExecutor.post(new DispatchRunnable(this, clientToken, subscribeAppCommand, 8, false));
                return;
            }
            case 11: {
                Context context = this.context;
                Logger.d("OnClearCacheTask", "delete push info " + context.getPackageName());
                // Clears every key in the "com.vivo.push.cache" preferences file, opened through
                // the context held by ContextHolder, and then commits through SharedPrefs.
                SharedPreferences.Editor edit = ContextHolder.get(context).context.getSharedPreferences("com.vivo.push.cache", 0).edit();
                if (edit != null) {
                    edit.clear();
                    SharedPrefs.commitEditor(edit);
                }
                Logger.d("SpCache", "system cache is cleared");
                Logger.d("SystemCache", "sp cache is cleared");
                return;
            }
            case 12:
                // Tag and alias removal is kept in its own method; it follows the same flow as
                // case 4.
                removeTags(command);
                return;
            case 13: {
                DispatcherCommand dispatcherCommand = (DispatcherCommand) command;
                int environment = dispatcherCommand.environment;
                int area = dispatcherCommand.area;
                // The dispatcher environment and area are stored as ints, overwriting any earlier
                // values.
                SharedPrefs.getInstance().putInt("key_dispatch_environment", environment);
                SharedPrefs.getInstance().putInt("key_dispatch_area", area);
                Logger.d("OnDispatcherReceiveTask", "environment  and area=" + environment + "  ; " + area);
                return;
            }
            case 14:
                // Subscribe results and client events, in the next case, are only handed to the
                // TaskExecutor with dispatch codes 18 and 19.
                TaskExecutor.post(new DispatchTask(this, (SubscribeCommand) command, 18, false));
                return;
            case 15:
                TaskExecutor.post(new DispatchTask(this, (ClientEventCommand) command, 19, false));
                return;
            case 16: {
                // Handles a pass-through message. Messages with targetType 0 are acknowledged
                // before the signature check, so even a message that later fails verification gets
                // a receipt.
                MessageCommand messageCommand = (MessageCommand) command;
                TransmissionMessage transMessage = messageCommand.message;
                if (transMessage != null && transMessage.targetType == 0) {
                    ReceiptCommand receiptCommand = new ReceiptCommand(String.valueOf(messageCommand.messageId));
                    PushManager.getInstance().sendCommand(receiptCommand);
                }
                PushManager.getInstance();
                Context context = this.context;
                PublicKey pubKey2 = KeyUtils.getPublicKey(context);
                String str3;
                // Without content, the signed text comes from message.getSign(), or null when
                // there is no message.
                if (TextUtils.isEmpty(messageCommand.content)) {
                    TransmissionMessage message = messageCommand.message;
                    str3 = message == null ? null : message.getSign();
                } else {
                    str3 = messageCommand.content;
                }
                // A failed check sets resultCode to 1021 and returns. A verified command with a
                // null message ends with resultCode 2807.
                if (!BaseTask.verify(pubKey2, str3, messageCommand.sign)) {
                    this.resultCode = 1021;
                    return;
                } else if (transMessage != null) {
                    int targetType = transMessage.targetType;
                    // targetType 1 marks an expired message, and 2 marks a call message. Any other
                    // type is delivered as a normal transmission message with resultCode 0.
                    if (targetType == 1) {
                        Logger.d("OnMessageTask", "tragetType is Expired msg =" + transMessage.messageId);
                        if (this.listener != null) {
                            this.listener.onTransmissionMessageExpired(transMessage);
                        }
                        this.resultCode = 0;
                        return;
                    } else if (targetType == 2) {
                        Logger.d("OnMessageTask", "call message arrived" + transMessage.messageId);
                        PushListener pushListener = this.listener;
                        if (pushListener != null) {
                            CallMessage callMessage = new CallMessage();
                            callMessage.messageId = String.valueOf(transMessage.messageId);
                            callMessage.content = transMessage.content;
                            // The call message copies the id as a string and the raw content. With
                            // no listener, resultCode becomes 2816 instead of 0.
                            pushListener.onCallMessage(callMessage);
                            this.resultCode = 0;
                            return;
                        } else {
                            this.resultCode = 2816;
                            return;
                        }
                    } else {
                        Logger.d("OnMessageTask", "tragetType is " + transMessage.type + " ; messageId is " + transMessage.messageId);
                        if (this.listener != null) {
                            this.listener.onTransmissionMessage(context, transMessage);
                        }
                        this.resultCode = 0;
                        return;
                    }
                } else {
                    this.resultCode = 2807;
                    Logger.w("OnMessageTask", " message is null");
                    return;
                }
            }
            default: {
                // Handles a notification arrival; this is also the branch for any taskType not
                // listed above.
                if (command == null) {
                    Logger.w("OnNotificationArrivedTask", "command is null");
                    return;
                }
                ArrivedMessageCommand messageCommand2 = (ArrivedMessageCommand) command;
                Context context = this.context;
                // canReceive reflects whether this app answers the push service RECEIVE action. It
                // is passed on to the posted task as well as used in the foreground check below.
                boolean canReceive = MathUtil.canReceive(context, context.getPackageName(), "com.vivo.pushservice.action.RECEIVE");
                PushServiceProxy proxy = PushEnvironment.proxy;
                // Without the push service receiver, only messages allowed in the foreground are shown
                if (!canReceive) {
                    PushMessage message = messageCommand2.message;
                    if (message == null || !message.showOnForeground) {
                        // A dropped message is reported under code 2101 with its id and, when
                        // known, the app id. No receipt is sent for it.
                        ReportCommand reportErrorCommand = new ReportCommand(2101L);
                        HashMap<String, String> hashMap3 = new HashMap<String, String>();
                        hashMap3.put("messageID", String.valueOf(messageCommand2.messageId));
                        String state = proxy.getState().getAppId();
                        if (!TextUtils.isEmpty(state)) {
                            hashMap3.put("remoteAppId", state);
                        }
                        reportErrorCommand.params = hashMap3;
                        PushManager.getInstance().sendCommand(reportErrorCommand);
                        Logger.d("OnNotificationArrivedTask", "PushMessageReceiver " + context.getPackageName() + " isMsgNoShowOnForeground :" + messageCommand2.messageId);
                        return;
                    }
                }
                String messageId = String.valueOf(messageCommand2.messageId);
                // The receipt is sent before signature verification, so a message that then fails
                // the check has still been acknowledged.
                ReceiptCommand receiptCommand = new ReceiptCommand(messageId);
                PushManager.getInstance().sendCommand(receiptCommand);
                PushManager.getInstance();
                PublicKey pubKey3 = KeyUtils.getPublicKey(context);
                String str3;
                // As in case 0, the signed text is the command content, or else the content parsed
                // from the message.
                if (TextUtils.isEmpty(messageCommand2.content)) {
                    PushMessage message = messageCommand2.message;
                    str3 = message == null ? null : NotificationParser.parseContent(message);
                } else {
                    str3 = messageCommand2.content;
                }
                if (!BaseTask.verify(pubKey3, str3, messageCommand2.sign)) {
                    // A failed check is reported under code 1021 and the notification is not
                    // shown.
                    ReportCommand reportErrorCommand = new ReportCommand(1021L);
                    HashMap<String, String> hashMap4 = new HashMap<String, String>();
                    hashMap4.put("messageID", String.valueOf(messageCommand2.messageId));
                    String state = proxy.getState().getAppId();
                    if (!TextUtils.isEmpty(state)) {
                        hashMap4.put("remoteAppId", state);
                    }
                    reportErrorCommand.params = hashMap4;
                    PushManager.getInstance().sendCommand(reportErrorCommand);
                    Logger.d("OnNotificationArrivedTask", "vertifyMsg not match =" + messageCommand2.messageId);
                    return;
                }
                PushMessage notify = messageCommand2.message;
                if (notify != null) {
                    Logger.d("OnNotificationArrivedTask", "targetType is " + notify.targetType + " ; msgid is " + notify.messageId);
                    // Showing the notification is handed to the handler as a b0_2 runnable with
                    // the message, the command and canReceive. It is skipped when
                    // TaskExecutor.handler is null.
                    b0_2 arrivedTask = new b0_2(this, notify, messageCommand2, canReceive);
                    Handler handler = TaskExecutor.handler;
                    if (handler != null) {
                        handler.post(arrivedTask);
                    }
                    return;
                }
                Logger.w("OnNotificationArrivedTask", "notify is null");
                Logger.error("通知内容为空，" + messageCommand2.messageId);
                // A verified arrival without a message is reported to stats under code 1027.
                StatsReporter.report(messageCommand2.messageId, 1027L);
                return;
            }
        }
    }

    /**
     * The command goes to BaseTask. i becomes taskType and is not range-checked, so any value
     * above 16 runs the default branch.
     */
    public CommandTask(Command command, int i) {
        super(command);
        this.taskType = i;
    }
}
