/*
 * Drives FileNodeArrayManager directly. It builds the list from pages, inserts and removes nodes,
 * reads the selection from the nodes' flags, and groups nodes into timeline days with
 * selectHeadIdDay.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The nodes a file list shows: pages, a new folder, the selection, and the photo timeline's days. */
@RunWith(RobolectricTestRunner.class)
public class FileNodeArrayManagerTest {

    private static FileNode node(String name, long time) {
        FileNode n = new FileNode();
        n.setmFileName(name);
        n.setTimtTag(time);
        return n;
    }

    private static String names(List<FileNode> list) {
        List<String> out = new ArrayList<String>();
        for (FileNode n : list) out.add(n.getmFileName());
        return out.toString();
    }

    @Test
    public void pagesAppendAFolderReplacesANewNodeGoesOnTopAndSelectionFollows() {
        FileNodeArrayManager m = new FileNodeArrayManager();
        FileNode a = node("a", 0), b = node("b", 0), c = node("c", 0);
        // With true the list is replaced and with false it is appended to, as the later call with
        // true leaving only b shows.
        m.addFileNodeList(Arrays.asList(a, b), true);
        m.addFileNodeList(Arrays.asList(c), false);
        assertEquals("[a, b, c]", names(m.getmFileList()));
        a.setmFileIsSelected(true);
        c.setmFileIsSelected(true);
        m.addFileNode(node("new", 0), false);
        assertEquals("[new, a, b, c]", names(m.getmFileList()));
        // The selection is read from each node's flag when called, so flags set after the nodes
        // were added still count, in list order.
        assertEquals("[a, c]", names(m.getAllSelectedFileNode()));
        m.removeFileNode(a);
        assertEquals("[c]", names(m.getAllSelectedFileNode()));
        m.addFileNodeList(Arrays.asList(b), true);
        assertEquals("[b]", names(m.getmFileList()));
    }

    @Test
    public void nodesOfOneDayShareTheirTimelineHeader() {
        long day = 24L * 3600 * 1000;
        // Day 20000 plus half a day. One minute after noon is still the same day, and d2 and d3
        // fall one and two days earlier.
        long noon = 20000L * day + day / 2;
        FileNode d1a = node("d1a", noon), d2 = node("d2", noon - day), d1b = node("d1b", noon + 60000), d3 = node("d3", noon - 2 * day);
        FileNodeArrayManager m = new FileNodeArrayManager();
        m.addFileNodeList(Arrays.asList(d1a, d2, d1b, d3), true);
        m.selectHeadIdDay();
        assertEquals(d1a.getHeadId(), d1b.getHeadId());
        assertEquals(3, m.getTimeTagArrays().size());
        // The day's group is found under d1a's time tag and holds both nodes of that day in their
        // list order.
        assertEquals("[d1a, d1b]", names(m.getTimeTagArrays().get(d1a.getTimtTag())));
        assertEquals(3, new java.util.HashSet<Long>(Arrays.asList(d1a.getHeadId(), d2.getHeadId(), d3.getHeadId())).size());
    }
}
