package com.dalronex.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalronex.global.GlobalClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What a scene run rests on: the stored order of a scene's signals and their delays. */
@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest {
	GlobalClass gC = (GlobalClass) RuntimeEnvironment.getApplication();

	@Test
	public void signalsKeepTheirOrderAndDelaysThroughAddSwapAndDelete() {
		Scene scene = newScene();
		Signal a = signal("a", 500), b = signal("b", 2500), c = signal("c", 1000);
		scene.addSignal(a);
		scene.addSignal(b);
		scene.addSignal(c);
		scene.addSignal(b); // listed already
		scene.addSignal(null);
		assertEquals(Arrays.asList("a 1000", "b 2500", "c 1000"), run(scene)); // a delay is at least 1 s
		// a drag swaps two rows' contents; the scene's id list stays as it is
		Signal.swap(gC, a.getId(), b.getId());
		assertEquals(Arrays.asList("b 2500", "a 1000", "c 1000"), run(scene));
		assertEquals(Arrays.asList((int) a.getId(), (int) b.getId(), (int) c.getId()),
				Scene.get(gC, scene.getId()).getSignal_id());
		// deleting the first row ("b" now) takes its id out of the scene
		Signal.get(gC, a.getId()).delete();
		assertEquals(Arrays.asList("a 1000", "c 1000"), run(scene));
		assertEquals(Arrays.asList((int) b.getId(), (int) c.getId()), Scene.get(gC, scene.getId()).getSignal_id());
	}

	@Test
	public void signalIdsAreStoredFourBytesEachLowByteFirst() {
		Scene scene = newScene();
		scene.setSignal_id(new ArrayList<Integer>(Arrays.asList(1, 300, 70000, 0x1234567)));
		scene.save();
		Cursor cur = gC.getDatabase().getDbr().rawQuery("SELECT signal_id FROM scene WHERE id = ?",
				new String[] { "" + scene.getId() });
		cur.moveToFirst();
		assertArrayEquals(new byte[] { 1, 0, 0, 0, 44, 1, 0, 0, 112, 17, 1, 0, 0x67, 0x45, 0x23, 1 }, cur.getBlob(0));
		cur.close();
		assertEquals(Arrays.asList(1, 300, 70000, 0x1234567), Scene.get(gC, scene.getId()).getSignal_id());
		// a row without the blob (as a restore may write it) reads as an empty list that takes signals
		ContentValues cv = new ContentValues();
		cv.put("scene_name", "restored");
		long id = gC.getDatabase().getDbw().insert(Scene.TableName, null, cv);
		Scene restored = Scene.get(gC, id);
		assertEquals(0, restored.getSignals().size());
		restored.addSignal(signal("x", 1000));
		assertEquals(Arrays.asList("x 1000"), run(restored));
	}

	@Test
	public void aNewSceneSavedTwiceKeepsOneRowAndDropsEveryCopyOfADeletedSignal() {
		int rows = Scene.getAll(gC).size();
		Signal a = signal("a", 1000), b = signal("b", 1000);
		Scene scene = new Scene(gC);
		// a restored scene may list a signal twice
		scene.setSignal_id(new ArrayList<Integer>(Arrays.asList((int) a.getId(), (int) a.getId(), (int) b.getId())));
		scene.save();
		scene.save();
		assertEquals(rows + 1, Scene.getAll(gC).size());
		a.delete();
		assertEquals(Arrays.asList((int) b.getId()), Scene.get(gC, scene.getId()).getSignal_id());
	}

	Scene newScene() {
		Scene scene = new Scene(gC);
		scene.setScene_name("s");
		scene.setScene_image(new byte[] { 0 });
		scene.save();
		ArrayList<Scene> all = Scene.getAll(gC);
		return all.get(all.size() - 1);
	}

	Signal signal(String name, int delay) {
		Signal s = new Signal(gC);
		s.setSignal_name(name);
		s.setSignal_interval(delay);
		s.setSignal_data(new byte[] { 1 });
		s.save();
		return s;
	}

	/** The signals a run of the stored scene sends, in order, each with the wait after it. */
	List<String> run(Scene scene) {
		List<String> out = new ArrayList<String>();
		for (Signal s : Scene.get(gC, scene.getId()).getSignals())
			out.add(s.getSignal_name() + " " + s.getSignal_interval());
		return out;
	}
}
