package com.brabeza.spv.data.shadowData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.brabeza.DataSet;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.mspdi.MSPDIWriter;

public class AnnotationsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static DataSet open(String path) throws Exception {
		DataSet document = new DataSet();
		document.open(path, false);
		ShadowDataFileManager.getInstance().load(document);
		return document;
	}

	@Test
	public void annotationIsKeptBesideTheScheduleUntilDeleted() throws Exception {
		ProjectFile file = new ProjectFile();
		file.addTask().setName("Survey");
		file.addTask().setName("Dig");
		String path = new File(folder.getRoot(), "plan.xml").getPath();
		new MSPDIWriter().write(file, path);
		DataSet document = open(path);
		int survey = document.getEntries().getFirst().getSource().getUniqueID().intValue();
		int dig = document.getEntries().getLast().getSource().getUniqueID().intValue();

		Annotation first = AnnotationsUtils.save(0, survey, "flag", "call the owner");
		AnnotationsUtils.save(0, dig, "star", "deep");
		AnnotationsUtils.save(first.getId(), survey, "flag", "owner called");
		assertTrue(folder.getRoot().list().length > 1);

		open(path);
		assertEquals(1, AnnotationsUtils.getAnnotations(survey).size());
		Annotation found = AnnotationsUtils.findAnnotation(Integer.valueOf(survey));
		assertEquals(first.getId(), found.getId());
		assertEquals("flag", found.getType());
		assertEquals("owner called", found.getNotes());
		assertEquals("deep", AnnotationsUtils.findAnnotation(Integer.valueOf(dig)).getNotes());

		AnnotationsUtils.delete(found.getId());
		open(path);
		assertNull(AnnotationsUtils.findAnnotation(Integer.valueOf(survey)));
		assertEquals("star", AnnotationsUtils.findAnnotation(Integer.valueOf(dig)).getType());
		Annotation added = AnnotationsUtils.save(0, survey, "flag", "new");
		assertTrue(added.getId() != found.getId() && added.getId() != AnnotationsUtils.findAnnotation(Integer.valueOf(dig)).getId());
	}
}
