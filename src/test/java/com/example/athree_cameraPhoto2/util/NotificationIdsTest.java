/*
 * Checks that NotificationIds hands back the same id for a repeated tag and a different id for a
 * new tag, using its shared instance.
 */
package com.example.athree_cameraPhoto2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class NotificationIdsTest {
    @Test
    public void aTagKeepsItsIdAndAnotherTagGetsAnother() {
        NotificationIds ids = NotificationIds.getInstance();
        int first = ids.getUniqueIdentifier("cameraPhoto2.download");

        assertEquals(first, ids.getUniqueIdentifier("cameraPhoto2.download"));
        assertNotEquals(first, ids.getUniqueIdentifier("cameraPhoto2.upload"));
    }
}
