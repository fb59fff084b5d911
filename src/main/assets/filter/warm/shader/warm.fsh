precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D toneTexture;
uniform float percent;
void main() {
  vec4 color = texture2D(inputImageTexture, textureCoordinate);
  vec3 tone = texture2D(toneTexture, textureCoordinate).rgb;
  vec3 warm = min(color.rgb * (0.75 + 0.5 * tone), vec3(1.0));
  gl_FragColor = vec4(mix(color.rgb, warm, percent), color.a);
}
