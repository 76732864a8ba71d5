package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.brabeza.ribbon.TimeSpan;

import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Relation;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mspdi.MSPDIWriter;

public class DataSetTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** a phase holding two tasks, the second after the first; a resource on the first, a note on the second */
	private String writeSchedule(String name, String prefix) throws Exception {
		ProjectFile file = new ProjectFile();
		file.addDefaultBaseCalendar();
		Task phase = file.addTask();
		phase.setName(prefix + "Phase");
		Task first = phase.addTask();
		first.setName(prefix + "Design");
		first.setStart(LocalDateTime.of(2024, 3, 4, 8, 0));
		first.setFinish(LocalDateTime.of(2024, 3, 6, 17, 0));
		first.setDuration(Duration.getInstance(3, TimeUnit.DAYS));
		first.setPercentageComplete(Integer.valueOf(40));
		Task second = phase.addTask();
		second.setName(prefix + "Build");
		second.setNotes("ask for the keys");
		second.addPredecessor(new Relation.Builder().targetTask(first));
		net.sf.mpxj.Resource ann = file.addResource();
		ann.setName("Ann");
		first.addResourceAssignment(ann);
		File out = new File(folder.getRoot(), name);
		new MSPDIWriter().write(file, out.getPath());
		return out.getPath();
	}

	private static Entry named(DataSet document, String name) {
		for (Entry entry : document.getEntries()) {
			if (name.equals(entry.getValue(1))) {
				return entry;
			}
		}
		return null;
	}

	@Test
	public void openGivesTheEntriesAndTheirFields() throws Exception {
		DataSet document = new DataSet();
		document.open(writeSchedule("plan.xml", ""), false);
		Entry phase = named(document, "Phase");
		Entry design = named(document, "Design");
		Entry build = named(document, "Build");
		assertEquals(2, phase.getChildren().size());
		assertSame(phase, design.getParent());
		assertEquals(Integer.valueOf(1), phase.getValue(8));
		assertEquals(Integer.valueOf(2), design.getValue(8));
		assertEquals(Integer.valueOf(40), design.getValue(5));
		assertEquals(new Date(124, 2, 4, 8, 0), design.getValue(2));
		assertEquals(design.getSource().getDuration().getDuration(), new TimeSpan((Amount) design.getValue(4)).getAmount(), 0.001);
		assertEquals("Ann", design.getValue(6));
		assertEquals("ask for the keys", build.getValue(184));
		LinkedList<EntryLink> predecessors = ((EntryList) build.getValue(9)).getLinks();
		assertEquals(1, predecessors.size());
		assertSame(design, predecessors.get(0).getEntry());
		assertEquals(build.getKey(), design.getChildIds().get(0));
		assertSame(design, document.findEntry(design.getKey()));
		assertSame(design, document.getEntry(((Integer) design.getValue(0)).intValue()));
		assertEquals(Boolean.FALSE, design.getValue(191));
		assertEquals("Ann", document.getResources().get(0).getName());
		assertEquals("Ann", design.getItems().get(0).getRecord().getText());
		assertTrue(document.getConfigs().isEmpty());
	}

	@Test
	public void aFileThatIsNoScheduleThrows() throws Exception {
		File text = folder.newFile("notes.txt");
		Files.write(text.toPath(), "no schedule here\n".getBytes("UTF-8"));
		try {
			new DataSet().open(text.getPath(), false);
			fail();
		} catch (ExportException e) {
			// the reader's message
		}
	}

	@Test
	public void exportWritesAScheduleThatOpensAgain() throws Exception {
		DataSet document = new DataSet();
		document.open(writeSchedule("plan.xml", ""), true);
		assertTrue(document.canExport());
		String copy = new File(folder.getRoot(), "copy.xml").getPath();
		document.export(copy);
		DataSet again = new DataSet();
		again.open(copy, false);
		assertEquals(document.getEntries().size(), again.getEntries().size());
		for (int i = 0; i < document.getEntries().size(); i++) {
			assertEquals(document.getEntries().get(i).getValue(1), again.getEntries().get(i).getValue(1));
		}
	}

	@Test
	public void mergePutsTheSubScheduleUnderTheEntry() throws Exception {
		DataSet document = new DataSet();
		document.open(writeSchedule("plan.xml", ""), false);
		String sub = writeSchedule("sub.xml", "Sub ");
		Entry design = named(document, "Design");
		int before = document.getEntries().size();
		assertSame(document, document.merge(design, sub));
		Entry subPhase = named(document, "Sub Phase");
		assertSame(design, subPhase.getParent());
		assertTrue(design.getChildren().contains(subPhase));
		assertEquals(Integer.valueOf(3), subPhase.getValue(8));
		assertEquals(Integer.valueOf(4), named(document, "Sub Design").getValue(8));
		assertEquals(document.getEntries().indexOf(design) + 1, document.getEntries().indexOf(subPhase));
		assertEquals(before + 3, document.getEntries().size());
		assertTrue(document.getChanges().contains(named(document, "Sub Build")));
		assertSame(named(document, "Sub Build"), document.findEntry(named(document, "Sub Build").getKey()));
	}
}
