precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float percent;
void main() {
  vec4 color = texture2D(inputImageTexture, textureCoordinate);
  float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));
  gl_FragColor = vec4(mix(color.rgb, vec3(gray), percent), color.a);
}
