package com.liulishuo.filedownloader.f;

import junit.framework.Assert;

/**
 * Wraps a completed message snapshot (status -3) so that it is reported with status 4.
 */
public interface a_2 {
    e n_();


    class a_3 extends e implements a_2 {
        private final e b;

        public a_3(final e b) {
            super(b.m());
            // Only a snapshot whose status is -3 can be wrapped. Any other status fails the
            // assertion, so the constructor throws instead.
            Assert.assertTrue(com.liulishuo.filedownloader.i.f.a(
                    "can't create the block complete message for id[%d], status[%d]",
                    b.m(), b.b()), b.b() == -3);
            this.b = b;
        }

        @Override
        public e n_() {
            return b;
        }

        @Override
        public byte b() {
            return 4;
        }

    }


}
