/*
 * Turns a push broadcast into an on-screen page. It reads a push message id from the intent and
 * fetches the message details through the SDK client, which answers asynchronously. The success
 * callback parses the JSON and inspects the body content: content holding the knowledge marker
 * opens the knowledge screen with the text after the marker, and other content split as "id,ent"
 * opens the message screen. Request failures and parse errors open nothing.
 */
package com.telnenex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telnenex.common.KnowledgeActivity;
import com.telnenex.common.KnowledgeFragment;
import com.telnenex.personal.message.MessageActivity;
import com.galrania.core.ApplicationContext;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;
import com.galrania.sdk.core.MessageManager;
import com.galrania.sdk.core.GalraNiaClient;
import com.galrania.sdk.core.GalraNiaHandler;

public class PushMessageReceive extends BroadcastReceiver {

    private static final String KNOWLEDGE_ID = "Knowledge_Id=";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Initializes the SDK message manager with the application on each broadcast, before the
        // client request below.
        MessageManager.getInstance().initialize(ApplicationContext.getInstance().getApplication());
        String pushMessageId = intent.getStringExtra("pushMessageId");
        // A missing or empty id means no request is made and no screen opens.
        if (TextUtils.isEmpty(pushMessageId)) {
            return;
        }
        // 获取消息详情
        GalraNiaClient.getPushMessage(pushMessageId, new GalraNiaHandler() {
            @Override
            public void success(String json) {
                try {
                    // A null message or body throws here and is caught below, so nothing opens.
                    PushMessage message = JsonUtil.jsonToObject(json, PushMessage.class);
                    String pushContent = message.getBody().getContent();
                    if (!TextUtils.isEmpty(pushContent)) {
                        if (pushContent.contains(KNOWLEDGE_ID)) { // 知识
                            // Takes everything after the first marker, e.g. "abc Knowledge_Id=42"
                            // gives "42"; a marker at the very end gives an empty id and opens
                            // nothing.
                            String knowledge_id = pushContent.substring(pushContent.indexOf(KNOWLEDGE_ID) + KNOWLEDGE_ID.length());
                            if (!TextUtils.isEmpty(knowledge_id)) {
                                LogUtil.d("PushMessageReceive knowledge", "knowledge_id:" + knowledge_id);
                                Intent it = new Intent(context.getApplicationContext(), KnowledgeActivity.class);
                                it.putExtra("KNOWLEDGE_ID", knowledge_id);
                                it.putExtra("KNOWLEDGE_TYPE", KnowledgeFragment.GET_KNOWLEDGE);
                                // The receiver's context is not an activity, and Android requires
                                // a new task to start an activity from it.
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(it);
                            }
                        } else {
                            // E.g. " 17 , abc ,x" gives id "17" and ent "abc", and extra parts are
                            // ignored; content with no comma opens nothing.
                            String[] strings = pushContent.split("\\,");
                            if (strings != null && strings.length >= 2) {
                                String id = strings[0].trim();
                                String ent = strings[1].trim();
                                LogUtil.d("PushMessageReceive message", "ent:" + ent + "id:" + id);
                                Intent it = new Intent(context.getApplicationContext(), MessageActivity.class);
                                it.putExtra("ent_key", ent);
                                it.putExtra("message_id", id);
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(it);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse error ends the callback with only a printed stack trace.
                    e.printStackTrace();
                }
            }

            // A failed detail request is ignored, with no retry.
            @Override
            public void fail(String failMsg) {

            }
        });

    }
}
