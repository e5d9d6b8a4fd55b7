/*
 * STAND-IN (part of the stand-in server, see StandIn): the in-memory records. reset() reloads
 * every collection from the seed file (each top-level array of seed.json is one collection) and
 * forgets what the app sent, the sessions and the SMS codes.
 */
package com.gardarel.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {
	private final String seedPath;
	private final Map<String, List<JsonObject>> collections = new LinkedHashMap<String, List<JsonObject>>();
	/** phone → the last verification code sent to it */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	/** new REST API token (authtoken, or the one checkverify gives) → user uuid */
	final Map<String, String> tokens = new HashMap<String, String>();
	/** old Java API session_id → user uuid */
	final Map<String, String> sessions = new HashMap<String, String>();
	final Random random = new Random();
	private int nextId;

	Store(String seedPath) {
		this.seedPath = seedPath;
		reset();
	}

	public synchronized void reset() {
		JsonObject seed;
		try {
			seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8))
					.getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("stand-in seed not readable: " + Paths.get(seedPath).toAbsolutePath(), e);
		}
		collections.clear();
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (e.getValue().isJsonArray()) {
				List<JsonObject> list = list(e.getKey());
				for (JsonElement item : e.getValue().getAsJsonArray()) {
					list.add(item.getAsJsonObject());
				}
			}
		}
		smsCodes.clear();
		tokens.clear();
		sessions.clear();
		nextId = 100000;
	}

	/** The named collection (created empty on first use). */
	public synchronized List<JsonObject> list(String name) {
		List<JsonObject> list = collections.get(name);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			collections.put(name, list);
		}
		return list;
	}

	/** The first record of the collection whose field key has this text, or null. */
	public synchronized JsonObject find(String name, String key, String value) {
		for (JsonObject o : list(name)) {
			if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** now, or one more than the latest time field key of the collection, so each new record sorts after the others. */
	synchronized long after(String name, String key, long now) {
		for (JsonObject o : list(name)) {
			now = Math.max(now, o.get(key).getAsLong() + 1);
		}
		return now;
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	String newUuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The user of a new-API token, or null. */
	JsonObject userByToken(String token) {
		String uuid = tokens.get(token);
		return uuid == null ? null : find("users", "uuid", uuid);
	}

	/** A room with the nodes above it in the seed's community tree. */
	static class Place {
		JsonObject location, community, segment, building, unit, room;
	}

	/** Finds the room whose uuid is given; null if the tree has none. */
	Place place(String roomUuid) {
		for (JsonObject c : list("communities")) {
			for (JsonElement s : c.getAsJsonArray("segments")) {
				for (JsonElement b : s.getAsJsonObject().getAsJsonArray("buildings")) {
					for (JsonElement u : b.getAsJsonObject().getAsJsonArray("units")) {
						for (JsonElement r : u.getAsJsonObject().getAsJsonArray("rooms")) {
							if (r.getAsJsonObject().get("uuid").getAsString().equals(roomUuid)) {
								Place p = new Place();
								p.location = find("locations", "id", c.get("location_id").getAsString());
								p.community = c;
								p.segment = s.getAsJsonObject();
								p.building = b.getAsJsonObject();
								p.unit = u.getAsJsonObject();
								p.room = r.getAsJsonObject();
								return p;
							}
						}
					}
				}
			}
		}
		return null;
	}
}
