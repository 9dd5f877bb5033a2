package com.lh.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The tree operations the server's backup, cleanup and job files rest on. */
public class OsutilTest {

  private static File write(File file, String text) throws Exception {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes("UTF-8"));
    return file;
  }

  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), "UTF-8");
  }

  /** xcopy copies the tree but no link; xmove and moveto move; deltree removes a link, not its target. */
  @Test
  public void copyMoveAndDeleteATree() throws Exception {
    File root = Files.createTempDirectory("osutil").toFile();
    File outside = write(new File(root, "outside/keep.txt"), "keep");
    File src = new File(root, "src");
    write(new File(src, "a.txt"), "a");
    write(new File(src, "sub/b.txt"), "b");
    Files.createSymbolicLink(new File(src, "link").toPath(), outside.getParentFile().toPath());

    File copy = new File(root, "copy");
    assertEquals("", osutil.xcopy(src.getPath(), copy.getPath() + "/deep"));
    assertEquals("b", read(new File(copy, "deep/sub/b.txt")));
    assertFalse(new File(copy, "deep/link").exists());

    File moved = new File(root, "moved");
    assertEquals("", osutil.xmove(copy.getPath() + "/deep", moved.getPath()));
    assertFalse(new File(copy, "deep").exists());
    assertEquals("", osutil.moveto(new File(moved, "a.txt").getPath(), new File(root, "c.txt").getPath()));
    assertEquals("a", read(new File(root, "c.txt")));
    assertFalse(new File(moved, "a.txt").exists());
    assertTrue(osutil.copyto(new File(root, "none").getPath(), new File(root, "d.txt").getPath()).startsWith("Input open error"));

    // A tree reached through a linked parent folder is copied in full; only its own link is left out.
    Files.createSymbolicLink(new File(root, "alias").toPath(), root.toPath());
    assertEquals("", osutil.xcopy(root.getPath() + "/alias/src", root.getPath() + "/viaLink"));
    assertEquals("b", read(new File(root, "viaLink/sub/b.txt")));
    assertFalse(new File(root, "viaLink/link").exists());

    assertEquals("", osutil.deltree(src.getPath() + "/"));
    assertFalse(src.exists());
    assertEquals("keep", read(outside));
    assertEquals("", osutil.deltree(root.getPath()));
    assertFalse(root.exists());
  }
}
