package com.jalmero.eccgames.svgparser;

import android.util.Xml;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.jalmero.eccgames.rith.GameConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2d.config.ccMacros;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds a level's Box2D bodies from an SVG file in the app's assets.
 *
 * Units: SVG pixels, which are also the level's points. A pixel (x, y) is the world point
 * (x / PTMratio, (height - y) / PTMratio) in metres: the SVG's y axis points down, the world's up.
 *
 * The svg element, written for every level into GameConfiguration:
 * - width, height (a "px" suffix is allowed): cameraFollow, the rectangle (0, 0, width, height).
 * - gravity="x,y": gravity in m/s², y up, also set on the world. Default: settings.defaultGravity.
 * - cameraStart="x,y": where the opening camera pan starts, in SVG pixels; stored in level points,
 *   y up. Default: (0,0), no pan.
 *
 * Each rect, circle, ellipse and path element is one body:
 * - rect x y width height: origin at the top-left corner; a box with vertex 0 at (0, -h) and
 *   vertex 2 at (w, 0).
 * - circle cx cy r: origin at the centre.
 * - ellipse cx cy rx ry: origin at the centre; a circle when rx equals ry, else an 8-sided polygon.
 * - path d: origin at its first point. Commands M L H V C S Z, in upper or lower case. Each subpath
 *   is a fixture: a closed one of 3 to 8 points a polygon (Box2D keeps its convex hull), any other a
 *   chain, looped when closed. Curves get settings.bezierSegments points each.
 * Attributes on any shape:
 * - density, friction, restitution: default the settings' values.
 * - type="static", "dynamic" or "kinematic": default static.
 * - sensor="true": default false.
 * - object="Class": the game class, in com.jalmero.eccgames.rith, made for the body.
 * - objectParams="key:value;key:value": handed to that object; values hold no ',' '=' ':' ';'.
 * Once its fixtures exist, a body with an object goes to the callback as
 * "object=Class,objectParams=key:value;key:value" (",objectParams=..." only when given). A body with
 * no object stays in the world with no node. Transforms and the attributes of groups are not read.
 */
public class SVGParser {

	public static class SVGParserSettings {
		public float defaultDensity;
		public float defaultFriction;
		public float defaultRestitution;
		public float PTMratio;
		public CGPoint defaultGravity;
		public int bezierSegments;

		public SVGParserSettings() {
		}
	}

	private static final Pattern PATH_TOKEN = Pattern.compile("[A-Za-z]|[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");

	// Box2D's linear slop: closer chain points are dropped.
	private static final float MIN_POINT_DISTANCE = 0.005f;

	public static void parser(String fileName, World world, SVGParserSettings settings, PhysicsCallback callback) {
		try {
			InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(fileName);
			try {
				XmlPullParser xml = Xml.newPullParser();
				xml.setInput(in, null);
				float height = 0;
				for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
					if (event != XmlPullParser.START_TAG)
						continue;
					String tag = xml.getName();
					if (tag.equals("svg")) {
						height = number(xml, "height", 0);
						readLevelSettings(xml, world, settings, height);
					} else if (tag.equals("rect") || tag.equals("circle") || tag.equals("ellipse") || tag.equals("path")) {
						Body body = createBody(xml, tag, world, settings, height);
						String object = xml.getAttributeValue(null, "object");
						if (object != null) {
							String attribs = "object=" + object.trim();
							String params = xml.getAttributeValue(null, "objectParams");
							if (params != null && params.trim().length() > 0) {
								attribs += ",objectParams=" + params.trim();
							}
							callback.physicsCallbackWithBody(body, attribs);
						}
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("SVGParser: cannot read level " + fileName, e);
		} catch (XmlPullParserException e) {
			throw new RuntimeException("SVGParser: cannot read level " + fileName, e);
		}
	}

	/**
	 * Writes the camera rectangle, camera start and gravity of this level, with their defaults, so
	 * nothing of the previous level is left.
	 */
	private static void readLevelSettings(XmlPullParser xml, World world, SVGParserSettings settings, float height) {
		GameConfiguration config = GameConfiguration.sharedConfiguration();
		config.cameraFollow = CGRect.make(0, 0, number(xml, "width", 0), height);

		config.cameraStart = CGPoint.ccp(0, 0);
		float[] start = pair(xml.getAttributeValue(null, "cameraStart"));
		if (start != null) {
			config.cameraStart = CGPoint.ccp(start[0], height - start[1]);
		}

		config.gravity = CGPoint.ccp(settings.defaultGravity.x, settings.defaultGravity.y);
		float[] gravity = pair(xml.getAttributeValue(null, "gravity"));
		if (gravity != null) {
			config.gravity = CGPoint.ccp(gravity[0], gravity[1]);
		}
		world.setGravity(new Vector2(config.gravity.x, config.gravity.y));
	}

	private static Body createBody(XmlPullParser xml, String tag, World world, SVGParserSettings settings, float height) {
		float ptm = settings.PTMratio;
		ArrayList<Shape> shapes = new ArrayList<Shape>();
		float originX;
		float originY;

		if (tag.equals("rect")) {
			originX = number(xml, "x", 0);
			originY = number(xml, "y", 0);
			float w = number(xml, "width", 0) / ptm;
			float h = number(xml, "height", 0) / ptm;
			PolygonShape box = new PolygonShape();
			box.setAsBox(w / 2, h / 2, new Vector2(w / 2, -h / 2), 0);
			shapes.add(box);
		} else if (tag.equals("path")) {
			ArrayList<ArrayList<Vector2>> subpaths = new ArrayList<ArrayList<Vector2>>();
			ArrayList<Boolean> closed = new ArrayList<Boolean>();
			readPath(xml.getAttributeValue(null, "d"), settings.bezierSegments, subpaths, closed);
			if (subpaths.isEmpty()) {
				originX = 0;
				originY = 0;
			} else {
				originX = subpaths.get(0).get(0).x;
				originY = subpaths.get(0).get(0).y;
			}
			for (int s = 0; s < subpaths.size(); s++) {
				Shape shape = outline(subpaths.get(s), closed.get(s), originX, originY, ptm);
				if (shape != null)
					shapes.add(shape);
			}
		} else {
			originX = number(xml, "cx", 0);
			originY = number(xml, "cy", 0);
			float rx = number(xml, tag.equals("circle") ? "r" : "rx", 0) / ptm;
			float ry = tag.equals("circle") ? rx : number(xml, "ry", 0) / ptm;
			if (rx == ry) {
				CircleShape circle = new CircleShape();
				circle.setRadius(rx);
				shapes.add(circle);
			} else {
				Vector2[] vertices = new Vector2[8];
				for (int v = 0; v < 8; v++) {
					double a = v * Math.PI / 4;
					vertices[v] = new Vector2((float) (rx * Math.cos(a)), (float) (ry * Math.sin(a)));
				}
				PolygonShape polygon = new PolygonShape();
				polygon.set(vertices);
				shapes.add(polygon);
			}
		}

		BodyDef bodyDef = new BodyDef();
		String type = xml.getAttributeValue(null, "type");
		if ("dynamic".equals(type)) {
			bodyDef.type = BodyDef.BodyType.DynamicBody;
		} else if ("kinematic".equals(type)) {
			bodyDef.type = BodyDef.BodyType.KinematicBody;
		} else {
			bodyDef.type = BodyDef.BodyType.StaticBody;
		}
		bodyDef.position.set(originX / ptm, (height - originY) / ptm);
		Body body = world.createBody(bodyDef);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = number(xml, "density", settings.defaultDensity);
		fixtureDef.friction = number(xml, "friction", settings.defaultFriction);
		fixtureDef.restitution = number(xml, "restitution", settings.defaultRestitution);
		fixtureDef.isSensor = "true".equals(xml.getAttributeValue(null, "sensor"));
		for (Shape shape : shapes) {
			fixtureDef.shape = shape;
			body.createFixture(fixtureDef);
			shape.dispose();
		}
		return body;
	}

	/**
	 * A subpath in metres, relative to the origin: a polygon when closed with 3 to 8 points, else a
	 * chain. Null when too few points are left.
	 */
	private static Shape outline(ArrayList<Vector2> points, boolean closed, float originX, float originY, float ptm) {
		ArrayList<Vector2> vertices = new ArrayList<Vector2>();
		for (Vector2 p : points) {
			Vector2 v = new Vector2((p.x - originX) / ptm, -(p.y - originY) / ptm);
			if (vertices.isEmpty() || vertices.get(vertices.size() - 1).dst(v) > MIN_POINT_DISTANCE)
				vertices.add(v);
		}
		if (closed && vertices.size() > 1 && vertices.get(0).dst(vertices.get(vertices.size() - 1)) <= MIN_POINT_DISTANCE)
			vertices.remove(vertices.size() - 1);

		Vector2[] array = vertices.toArray(new Vector2[vertices.size()]);
		if (closed && array.length >= 3 && array.length <= 8) {
			PolygonShape polygon = new PolygonShape();
			polygon.set(array);
			return polygon;
		}
		if (array.length < (closed ? 3 : 2)) {
			ccMacros.CCLOG("SVGParser", "path with too few points skipped");
			return null;
		}
		ChainShape chain = new ChainShape();
		if (closed)
			chain.createLoop(array);
		else
			chain.createChain(array);
		return chain;
	}

	/**
	 * Reads a path's d attribute into subpaths of SVG pixel points, each with its closed flag.
	 */
	private static void readPath(String d, int segments, ArrayList<ArrayList<Vector2>> subpaths, ArrayList<Boolean> closed) {
		ArrayList<String> tokens = new ArrayList<String>();
		Matcher m = PATH_TOKEN.matcher(d == null ? "" : d);
		while (m.find())
			tokens.add(m.group());

		ArrayList<Vector2> points = null;
		char cmd = 'M';
		float x = 0, y = 0, startX = 0, startY = 0;
		Vector2 lastControl = null;
		int i = 0;
		while (i < tokens.size()) {
			String token = tokens.get(i);
			if (Character.isLetter(token.charAt(0))) {
				cmd = token.charAt(0);
				i++;
				if (cmd == 'Z' || cmd == 'z') {
					if (points != null) {
						subpaths.add(points);
						closed.add(true);
						points = null;
					}
					x = startX;
					y = startY;
					lastControl = null;
				}
				continue;
			}
			boolean relative = Character.isLowerCase(cmd);
			float ox = relative ? x : 0;
			float oy = relative ? y : 0;
			char upper = Character.toUpperCase(cmd);
			if (upper == 'M') {
				if (points != null) {
					subpaths.add(points);
					closed.add(false);
				}
				x = ox + Float.parseFloat(tokens.get(i++));
				y = oy + Float.parseFloat(tokens.get(i++));
				startX = x;
				startY = y;
				points = new ArrayList<Vector2>();
				points.add(new Vector2(x, y));
				// further pairs after a move are lines
				cmd = relative ? 'l' : 'L';
				lastControl = null;
				continue;
			}
			if (points == null) {
				// a subpath drawn on after Z starts where the last one started
				points = new ArrayList<Vector2>();
				points.add(new Vector2(x, y));
			}
			if (upper == 'L') {
				x = ox + Float.parseFloat(tokens.get(i++));
				y = oy + Float.parseFloat(tokens.get(i++));
				lastControl = null;
			} else if (upper == 'H') {
				x = ox + Float.parseFloat(tokens.get(i++));
				lastControl = null;
			} else if (upper == 'V') {
				y = oy + Float.parseFloat(tokens.get(i++));
				lastControl = null;
			} else if (upper == 'C' || upper == 'S') {
				Vector2 c1;
				if (upper == 'C') {
					c1 = new Vector2(ox + Float.parseFloat(tokens.get(i++)), oy + Float.parseFloat(tokens.get(i++)));
				} else if (lastControl != null) {
					// S mirrors the previous curve's second control point
					c1 = new Vector2(2 * x - lastControl.x, 2 * y - lastControl.y);
				} else {
					c1 = new Vector2(x, y);
				}
				Vector2 c2 = new Vector2(ox + Float.parseFloat(tokens.get(i++)), oy + Float.parseFloat(tokens.get(i++)));
				Vector2 end = new Vector2(ox + Float.parseFloat(tokens.get(i++)), oy + Float.parseFloat(tokens.get(i++)));
				Vector2[] curve = BezierCurves.calculate_bezier(new Vector2[] { new Vector2(x, y), c1, new Vector2(c2), new Vector2(end) }, segments);
				// the first point is the current point, already in the list
				for (int c = 1; curve != null && c < curve.length; c++)
					points.add(new Vector2(curve[c]));
				x = end.x;
				y = end.y;
				lastControl = c2;
			} else {
				ccMacros.CCLOG("SVGParser", "unsupported path command " + cmd);
				break;
			}
			points.add(new Vector2(x, y));
		}
		if (points != null) {
			subpaths.add(points);
			closed.add(false);
		}
	}

	private static float number(XmlPullParser xml, String name, float defaultValue) {
		String value = xml.getAttributeValue(null, name);
		if (value == null)
			return defaultValue;
		value = value.trim();
		if (value.endsWith("px"))
			value = value.substring(0, value.length() - 2);
		return Float.parseFloat(value);
	}

	/**
	 * "x,y" or "x y" as two numbers, or null when absent.
	 */
	private static float[] pair(String value) {
		if (value == null)
			return null;
		String[] parts = value.trim().split("[,\\s]+");
		return new float[] { Float.parseFloat(parts[0]), Float.parseFloat(parts[1]) };
	}
}
