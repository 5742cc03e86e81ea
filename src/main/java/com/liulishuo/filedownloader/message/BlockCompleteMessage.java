/*
 * Lets a completed download snapshot travel as a block-complete message. The wrapper reports
 * blockComplete as its own status and hands back the untouched original through
 * transmitToCompleted. It takes the wrapped snapshot's id, so receivers match it to the same
 * download.
 */
package com.liulishuo.filedownloader.message;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import junit.framework.Assert;

/**
 * Wraps a completed message snapshot (status -3) so that it is reported with status 4.
 */
public interface BlockCompleteMessage {
    MessageSnapshot transmitToCompleted();


    class BlockCompleteMessageImpl extends MessageSnapshot implements BlockCompleteMessage {
        private final MessageSnapshot completedSnapshot;

        public BlockCompleteMessageImpl(final MessageSnapshot completedSnapshot) {
            // The id is passed to super first, so the wrapper shares it, and the status assertion
            // runs only after that call.
            super(completedSnapshot.getId());
            // Only a snapshot whose status is -3 can be wrapped. Any other status fails the
            // assertion, so the constructor throws instead.
            Assert.assertTrue(com.liulishuo.filedownloader.util.FileDownloadUtils.formatString(
                    "can't create the block complete message for id[%d], status[%d]",
                    completedSnapshot.getId(), completedSnapshot.getStatus()), completedSnapshot.getStatus() == FileDownloadStatus.completed);
            this.completedSnapshot = completedSnapshot;
        }

        @Override
        public MessageSnapshot transmitToCompleted() {
            return completedSnapshot;
        }

        @Override
        public byte getStatus() {
            // The status is fixed whatever the wrapped snapshot holds, and the completed status is
            // reached only through transmitToCompleted.
            return FileDownloadStatus.blockComplete;
        }

    }


}
