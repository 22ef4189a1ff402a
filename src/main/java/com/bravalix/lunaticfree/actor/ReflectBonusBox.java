package com.bravalix.lunaticfree.actor;

import android.util.FloatMath;

import com.bravalix.lunaticfree.ball.ActorBody;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.engine.GlRenderer;
import com.bravalix.lunaticfree.engine.GameEventDispatcher;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.track.TileType;

// Bonus box showing the shot-reflect or the no-reflect bonus
public final class ReflectBonusBox extends Enemy {
	public ReflectBonusBox(final ActorBody parent) {
		super(parent);
		// Three rows indexed by frame in swapFrame, so frame must stay within 0 to 2.
		this.reflectFrames = new float[3][4];
		this.onGround = true;
		this.friction = 0.999f;
		this.scale = 0.5f;
		ActorUtil.computeUvBounds(this.reflectFrames[0], TileType.BONUS_BOX);
		ActorUtil.computeUvBounds(this.reflectFrames[1], TileType.BONUS_SHOT_REFLECT);
		ActorUtil.computeUvBounds(this.reflectFrames[2], TileType.BONUS_SHOT_REFLECT);
		this.offsetPos.set(0f, 0f, 0f);
		this.animationA = TileType.BONUS_BOX;
		this.animationB = TileType.BONUS_SHOT_REFLECT;
		// Build the sprite with the reflect bonus first and keep it as reflectSprite before
		// animationB changes. The second initSprites sets up the no-reflect sprite.
		this.initSprites();
		this.reflectSprite = this.sprite;
		this.offsetPos.set(0f, 0f, 0f);
		this.animationA = TileType.BONUS_BOX;
		this.animationB = TileType.BONUS_SHOT_NOREFLECT;
		this.initSprites();
		this.lethal = false;
		this.stompable = false;
		this.shootable = false;
		this.hitHeightScale = 1f;
	}

	float angle = 0f;
	float angleSpeed = 0f;
	float animFrames = 0f;
	float maxAnimFrames = 20f;
	float prevX;
	float prevZ;
	Vector3 hitPosition = new Vector3();

	ShadowRenderer reflectSprite;
	static Vector3 scratchOffset = new Vector3();
	float[][] reflectFrames;

	@Override
	public final void swapFrame() {
		this.sprite.setQuad(this.frames[this.frame][0], this.frames[this.frame][1],
				this.frames[this.frame][2], this.frames[this.frame][3]);
		// reflectSprite has no initializer and stays null until the constructor assigns it, so calls
		// made before then skip it.
		if (this.reflectSprite != null) {
			this.reflectSprite.setQuad(this.reflectFrames[this.frame][0], this.reflectFrames[this.frame][1],
					this.reflectFrames[this.frame][2], this.reflectFrames[this.frame][3]);
		}
	}

	@Override
	public final void draw() {
		GlRenderer.gl.glPushMatrix();
		this.scratchPos.add(this.body.position, this.offsetPos);
		if (this.body.touching) {
			final float dx = this.body.position.x - this.prevX;
			final float dy = this.body.position.z - this.prevZ;
			final float amount = FloatMath.sqrt(dx * dx + dy * dy);
			// Same roll rule as the rolling box. With scale 0.5, moving 0.1 adds about 22.9
			// degrees.
			this.angleSpeed = amount / ((2f * (float) Math.PI * this.scale) * 0.5f) * 360f;
			if (this.body.velocity.x < 0) {
				this.angleSpeed *= -1;
			}
		} else {
			this.angleSpeed *= 0.98f;
		}
		this.angle += this.angleSpeed;
		this.prevX = this.body.position.x;
		this.prevZ = this.body.position.z;

		float deg = 0f;
		if (this.dead) {
			deg = -90f;
		}

		// Ease the drawn position from where the box was hit back to its body
		if (this.animFrames > 0) {
			this.animFrames -= 1f;
			final float scalefactor = this.animFrames / this.maxAnimFrames;
			// With 20 frames the drawn position starts 19/20 of the way back toward hitPosition and
			// reaches the body on the last frame.
			scratchOffset.subtract(this.hitPosition, this.scratchPos);
			scratchOffset.scale(scalefactor);
			this.scratchPos.add(this.scratchPos, scratchOffset);
		}

		// The same flag picks the event in onHit. The bonus shown matches the bonus given only
		// while the flag holds between draw and the hit.
		if (GameConfig.hasShots) {
			this.reflectSprite.drawScaled(this.scratchPos, deg, this.angle, this.scale, this.scale);
		} else {
			this.sprite.drawScaled(this.scratchPos, deg, this.angle, this.scale, this.scale);
		}
		GlRenderer.gl.glPopMatrix();
	}

	// The first hit reveals the bonus, the next one collects it
	@Override
	public final void onHit() {
		if (this.state == 0) {
			this.state = 1;
			this.hitPosition.set(this.body.position);
			this.body.position.set(this.spawnPosition);
			this.body.velocity.clamp();
			// Toggles between frames 0 and 1, both valid rows of reflectFrames.
			this.frame = 1 - this.frame;
			this.swapFrame();
			this.body.velocity.x = 1f;
			this.body.velocity.z = 1f;
			this.animFrames = this.maxAnimFrames;
		} else {
			if (this.state == 1) {
				// The event is chosen from the flag at the moment of the collecting hit, not at
				// reveal.
				if (GameConfig.hasShots) {
					GameEventDispatcher.dispatchEvent(3);
				} else {
					GameEventDispatcher.dispatchEvent(2);
				}
				this.dead = true;
			}
			this.state = 2;
		}
	}

	@Override
	public final void steer() {
		if (this.state != 0) {
			if (!this.dead) {
				this.frameTicks++;
				// The hop needs ground contact on the exact tick. Otherwise it is skipped until
				// the next multiple of 187.
				if (this.frameTicks % 187 == 0) { // Hop frequency
					if (this.body.touching) {
						this.body.velocity.z += 1.95f;
					}
				}
			}
		}
	}
}
