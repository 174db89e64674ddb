package com.example.athree_cameraPhoto2.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NotificationIdsTest {
    @Test
    public void aTagKeepsItsIdAndANewTagGetsTheNext() {
        NotificationIds ids = NotificationIds.getInstance();
        int first = ids.getUniqueIdentifier("cameraPhoto2.download");

        assertEquals(first, ids.getUniqueIdentifier("cameraPhoto2.download"));
        assertEquals(first + 1, ids.getUniqueIdentifier("cameraPhoto2.upload"));
    }
}
