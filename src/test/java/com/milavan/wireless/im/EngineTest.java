/*
 * Checks that an engine started by TestEngine.start reports success, returns that user's id and
 * exposes the expected concrete service and module classes. Also checks that initializing
 * IMEngineManager again with a null user leaves the engine reporting failure.
 */
package com.milavan.wireless.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milavan.wireless.im.conversation.ConversationServiceImpl;
import com.milavan.wireless.im.gg.IMEngineManager;
import com.milavan.wireless.im.gg.MtopRPCModule;
import com.milavan.wireless.im.message.MessageServiceImpl;
import com.milavan.wireless.im.module.channel.DoradoChannelModule;
import com.milavan.wireless.im.module.db.GreenDaoModule;
import com.milavan.wireless.im.module.media.AudioManger;
import com.milavan.wireless.im.module.media.AudioRecordModule;
import com.milavan.wireless.im.module.upload.OSSUploadModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    @Test
    public void initializeBuildsAReadyEngineOfTheRealPartsForThatUser() {
        // The engine returned here is the one whose getters are checked below.
        IMServiceEngine engine = TestEngine.start(1001);

        assertTrue(IMServiceEngine.isInitSuccess());
        assertEquals(1001, engine.currentUserId());
        assertTrue(engine.getMessageService() instanceof MessageServiceImpl);
        assertTrue(engine.getConversationService() instanceof ConversationServiceImpl);
        assertTrue(engine.getRpcModule() instanceof MtopRPCModule);
        assertTrue(engine.getDatabaseModule() instanceof GreenDaoModule);
        assertTrue(engine.getChannelModule() instanceof DoradoChannelModule);
        assertTrue(engine.getFileUploadModule() instanceof OSSUploadModule);
        assertTrue(engine.getAudioRecordModule() instanceof AudioRecordModule);
        assertTrue(engine.getMediaPlayerModule() instanceof AudioManger);
    }

    @Test
    public void initializeWithNoUserLeavesTheEngineNotReady() {
        // The engine is made ready first, so the false below shows that a null user clears a ready
        // state, not merely that a state was never set.
        TestEngine.start(1001);

        IMEngineManager.getInstance().initialize(null);

        assertFalse(IMServiceEngine.isInitSuccess());
    }
}
