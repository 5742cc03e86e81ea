package com.liulishuo.filedownloader.message;

import junit.framework.Assert;

/**
 * Wraps a completed message snapshot (status -3) so that it is reported with status 4.
 */
public interface BlockCompleteMessage {
    MessageSnapshot transmitToCompleted();


    class BlockCompleteMessageImpl extends MessageSnapshot implements BlockCompleteMessage {
        private final MessageSnapshot b;

        public BlockCompleteMessageImpl(final MessageSnapshot b) {
            super(b.getId());
            // Only a snapshot whose status is -3 can be wrapped. Any other status fails the
            // assertion, so the constructor throws instead.
            Assert.assertTrue(com.liulishuo.filedownloader.util.FileDownloadUtils.formatString(
                    "can't create the block complete message for id[%d], status[%d]",
                    b.getId(), b.getStatus()), b.getStatus() == -3);
            this.b = b;
        }

        @Override
        public MessageSnapshot transmitToCompleted() {
            return b;
        }

        @Override
        public byte getStatus() {
            return 4;
        }

    }


}
